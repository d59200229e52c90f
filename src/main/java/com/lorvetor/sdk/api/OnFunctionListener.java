/*
 * FunctionDispatcher calls it on the main thread with a command's success flag, message and reply
 * data.
 */
package com.lorvetor.sdk.api;

/**
 * 扩展功能回调.
 */
public interface OnFunctionListener {
    void onResult(boolean success, String msg, String result);
}
