package com.tallerel.framework.http;

import java.util.HashMap;

import okhttp3.RequestBody;

/**
 * What HttpClientExecutor needs to send one request.
 */
public interface RequestPackage {

    int TYPE_GET = 1;
    int TYPE_POST = 2;

    String getBaseUrl();

    /**
     * The full url that is requested.
     */
    String getRequestUrl();

    String getGetRequestParams();

    /**
     * Extra headers, or null.
     */
    HashMap<String, String> getRequestHeaders();

    /**
     * The body of a POST request (getRequestType 2).
     */
    RequestBody getPostRequestBody();

    /**
     * 1 GET, 2 POST.
     */
    int getRequestType();

    /**
     * Connect timeout in seconds.
     */
    int getConnTimeOut();

    /**
     * Read timeout in seconds.
     */
    int getDataTimeOut();

    /**
     * How many more times a request that fails to connect or read is tried.
     */
    int getRetryTimes();
}
