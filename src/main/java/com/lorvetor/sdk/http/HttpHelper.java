/*
 * Sends one HTTP request synchronously with OkHttp on the calling thread and hands the body bytes
 * to an ApiResponseHandler. sendWithRetry builds a new client from the timeouts in the params and
 * a request from buildRequest. Any non-2xx status counts as a failure, and one retry follows after
 * two seconds when asked.
 */
package com.lorvetor.sdk.http;

import android.text.TextUtils;

import com.lorvetor.sdk.util.DebugLog;

import java.util.Hashtable;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpHelper {
	
	/**
	 * 数据传输失败时不重试
	 */
	public static void send(HttpRequestParams params, ApiResponseHandler<?> handler) throws Exception {
		sendWithRetry(params, handler, false);
	}
	
	private static Request buildRequest(HttpRequestParams params) throws Exception{
		Request.Builder builder = new Request.Builder();
		String url = params.getUrl();
		String param = params.getQueryString();
		if(!TextUtils.isEmpty(url)){
			if(url.contains("?"))
				url = url + "&" + param;
			else
				url = url + "?" + param;
		}
		DebugLog.log("request", url);
		// 1 为 GET 请求，其余为 POST
		if(params.getMethod() == 1){
			builder = builder.url(url).get();
		}else{
			builder = builder.url(url).post(params.getBody());
		}
		// header() replaces while addHeader() appends, so a caller header named User-Agent is sent
		// alongside the default one rather than replacing it.
		builder.header("Connection", "Keep-Alive");
		builder.header("User-Agent", getPlatform());
		Hashtable<String, String> headers = params.getHeaders();
		if(headers != null && headers.size() > 0){
			Set<String> keys = headers.keySet();
			for(String key : keys){
				builder.addHeader(key, headers.get(key));
			}
		}
		return builder.build();
	}
	
	public static void sendWithRetry(HttpRequestParams params, ApiResponseHandler<?> handler, boolean isRetry) throws Exception {
		int retryTimes = 0;
		do {
			OkHttpClient client = createClient(params);
			Response httpResponse = null;
			try {
				Request request = buildRequest(params);
				httpResponse = client.newCall(request).execute();
				if(httpResponse.isSuccessful()){
					if(handler != null){
						// Errors while reading the body or inside the handler are only printed and
						// still count as success, so they never trigger a retry.
						try {
							final byte[] resultData = httpResponse.body().bytes();
							handler.setResponseBytes(resultData);
						} catch (Exception e) {
							// 忽略回调处理中的异常
							e.printStackTrace();
						}
					}
				}else{
					throw new IllegalStateException("error statusCode("+httpResponse+")");
				}
				break;
			} catch (Exception e) {
				e.printStackTrace();
				retryTimes++;
				// At most two attempts: the first failure sets retryTimes to 1 and sleeps 2 s, and
				// the second sets it to 2 and rethrows. Without isRetry, the first failure is
				// rethrown.
				if (!isRetry || retryTimes >= 2)
					throw e;
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e2) {
				}
			} finally {
				if (httpResponse != null)
					httpResponse.close();
			}
		} while (isRetry && retryTimes < 2);
	}

	private static OkHttpClient createClient(HttpRequestParams params){
		return new OkHttpClient.Builder()
				.connectTimeout(params.getConnectTimeout(), TimeUnit.SECONDS)
				.readTimeout(params.getTimeout(), TimeUnit.SECONDS)
				.writeTimeout(params.getTimeout(), TimeUnit.SECONDS)
				.build();

	}

	public static String getPlatform(){
		return "Android";
	}
	
}
