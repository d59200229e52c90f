package com.torvovio.api.enums;

/**
 * 错误码：E000 查询超时，E001 未安装客户端，E999 其他错误
 */
public enum ErrorCode {
  E000, E001, E999
}
