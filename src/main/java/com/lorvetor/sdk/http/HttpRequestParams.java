/*
 * Gives HttpHelper what each request needs: URL and query string, method (1 for GET, else POST
 * with getBody), timeouts in seconds, and extra headers.
 */
package com.lorvetor.sdk.http;

import java.util.Hashtable;

import okhttp3.RequestBody;

public interface HttpRequestParams {

	public abstract String getUrl();

	public abstract int getMethod();

	public abstract String getQueryString();

	public abstract RequestBody getBody();
	
	public int getTimeout();

	public int getConnectTimeout();

	public Hashtable<String, String> getHeaders();

}
