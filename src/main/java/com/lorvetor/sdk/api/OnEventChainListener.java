/*
 * Step callback in a task chain, carrying whether the step worked and a message.
 */
package com.lorvetor.sdk.api;

/**
 * 任务链回调, success为true时继续执行下一个任务.
 */
public interface OnEventChainListener {
    void onExecute(boolean success, String msg);
}
