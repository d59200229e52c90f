/*
 * Carries one POST outcome: response headers and body with statusCode 0, or a failure code and
 * exception with null headers.
 */
package com.torvovio.other.g;

import java.util.Map;

public class HttpResult {

    public int statusCode = 0;

    public Exception exception;

    public Map<String,String> headers;

    public byte[] body;

    /**
     *
     * @param statusCode 状态码： 1 连接失败，2 请求超时，3 请求失败
     * @param exception 异常
     */
    public HttpResult(int statusCode, Exception exception) {
        this.statusCode = statusCode;
        this.exception = exception;
        // An empty body rather than null on failures.
        this.body = new byte[0];
    }

    public HttpResult(Map<String,String> headers,byte[] body){
        this.headers = headers;
        this.body = body;
    }

}
