/*
 * Callback that receives a request's raw response of type T.
 */
package com.tallerel.sdk.callback;

/**
 * 得到请求的原始响应数据回调函数
 */
public interface ResultCallback<T>
{
    public void onOriginalResult(T result);
}
