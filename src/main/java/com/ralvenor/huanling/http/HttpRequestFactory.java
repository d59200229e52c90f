/*
 * Holds the base address used for HTTP requests.
 */
package com.ralvenor.huanling.http;

public class HttpRequestFactory {

    public static final String baseUrl = "http://sdk.gamehub.example";

}
