package com.lorvetor.sdk.api;

/**
 * 账号切换监听器, 由插件在onSetAccountSwitchListener中接收.
 */
public interface OnAccountSwitchListener {
}
