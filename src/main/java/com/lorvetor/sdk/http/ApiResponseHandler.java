/*
 * Generic over the reply type T that handleResponse fills in.
 */
package com.lorvetor.sdk.http;

/**
 * HttpHelper先交给处理器应答的字节, 调用方再用handleResponse把它们解析到应答对象.
 */
public interface ApiResponseHandler<T> {
    void setResponseBytes(byte[] responseBytes);

    void handleResponse(T response);
}
