/*
 * Builds okhttp calls from a RequestPackage and runs them blocking on the caller's thread, so
 * callers must keep them off the main thread. execute applies the package's timeouts, headers,
 * method and retry count; request reads the whole body into a ResponsePackage, while
 * downloadInCurrThread streams it to a listener.
 */
package com.tallerel.framework.http;

import com.tallerel.framework.debug.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends requests through okhttp on the calling thread.
 */
public class HttpClientExecutor {

    /**
     * One shared client; its newBuilder copies share its connection pool and dispatcher, so
     * per-request timeouts don't build new pools.
     */
    private static final OkHttpClient sClient = new OkHttpClient();

    public interface IDownloadListener {
        void onError(Exception e);

        void onFinished();

        void onProgressChanged(byte[] buf, int offset, int length, int total);
    }

    private static Response execute(RequestPackage requestPackage) throws IOException {
        OkHttpClient client = sClient.newBuilder()
                .connectTimeout(requestPackage.getConnTimeOut(), TimeUnit.SECONDS)
                .readTimeout(requestPackage.getDataTimeOut(), TimeUnit.SECONDS)
                .build();
        Request.Builder builder = new Request.Builder().url(requestPackage.getRequestUrl());
        HashMap<String, String> headers = requestPackage.getRequestHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        // Anything other than TYPE_POST stays a GET, okhttp's default.
        if (requestPackage.getRequestType() == RequestPackage.TYPE_POST) {
            builder.post(requestPackage.getPostRequestBody());
        }
        IOException error = null;
        // Makes getRetryTimes + 1 attempts, e.g. 2 gives 3 tries; 0 or a negative count gives one.
        // Only IOExceptions are retried; a non-2xx response is returned as it is.
        for (int i = 0; i <= Math.max(0, requestPackage.getRetryTimes()); i++) {
            try {
                return client.newCall(builder.build()).execute();
            } catch (IOException e) {
                error = e;
            }
        }
        // Reached only after every attempt threw, so error holds the last exception.
        throw error;
    }

    /**
     * Blocking request; the response package gets the body, or null on any failure.
     */
    public static void request(RequestPackage requestPackage, ResponsePackage responsePackage) {
        byte[] data = null;
        // try-with-resources closes the response, freeing its connection, on every path.
        try (Response response = execute(requestPackage)) {
            if (response.isSuccessful()) {
                data = response.body().bytes();
            } else {
                LogUtil.d("http", "status " + response.code() + " " + requestPackage.getRequestUrl());
            }
        } catch (Exception e) {
            LogUtil.d("http", "failed " + e);
        }
        // Called exactly once, with null after a failure or a non-2xx status.
        responsePackage.setResponseData(data);
    }

    /**
     * Blocking download: the body is handed to the listener in pieces, then onFinished; any
     * failure, a status other than 2xx included, ends in onError instead.
     */
    public static void downloadInCurrThread(RequestPackage requestPackage, IDownloadListener listener) {
        try (Response response = execute(requestPackage)) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            ResponseBody body = response.body();
            // okhttp reports -1 for an unknown length; that value reaches the listener as total.
            int total = (int) body.contentLength();
            InputStream in = body.byteStream();
            byte[] buf = new byte[8192];
            int len;
            // The buffer is reused, so a listener must use the bytes before returning; each call
            // gets at most 8192.
            while ((len = in.read(buf)) != -1) {
                listener.onProgressChanged(buf, 0, len, total);
            }
        } catch (Exception e) {
            // Any exception, including one thrown by the listener, ends the download here, so
            // onFinished and onError are never both called.
            listener.onError(e);
            return;
        }
        listener.onFinished();
    }
}
