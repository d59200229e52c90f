package com.torvovio.utils.log;

/**
 * 微信支付页面使用的日志名，与 Logger2 相同
 */
public class Logger extends Logger2 {
}
