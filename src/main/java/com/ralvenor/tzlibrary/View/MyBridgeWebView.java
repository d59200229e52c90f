/*
 * Extends MyWebView with a client that serves requests from the local resource cache and tracks
 * main-frame errors, and exposes a Bridge object to page JavaScript. Bridge methods are called off
 * the main thread, so each one posts to the view's queue before it touches the listener. A
 * main-frame error sets errorStatus, which hides onPageFinished from the listener until
 * setErrorStatus clears it.
 */
package com.ralvenor.tzlibrary.View;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.ralvenor.tzlibrary.utils.WebViewUtils;

/**
 * The game page's WebView. The page calls window.android.DataListener / LogListener /
 * ToastListener; the calls reach the listener on the main thread. Cached resources are served
 * locally through WebViewUtils.
 */
public class MyBridgeWebView extends MyWebView {

    /**
     * The page reaches the bridge as window.android.
     */
    public static final String BRIDGE_NAME = "android";
    private IMyBridgeWebViewListener iMyBridgeWebViewListener;
    /**
     * The client callbacks and the host share this flag. Once true it stays true until the host
     * resets it, so a later successful reload is reported only after setErrorStatus(false).
     */
    private boolean errorStatus;

    public MyBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This replaces the plain MyWebViewClient set by the super constructor.
        // BridgeWebViewClient extends that client, so link handling and loadFinish still apply.
        setWebViewClient(new BridgeWebViewClient());
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    public void setiMyBridgeWebViewListener(IMyBridgeWebViewListener listener) {
        this.iMyBridgeWebViewListener = listener;
        // The same object also becomes the MyWebView listener, so loadFinish reaches it as well.
        setListener(listener);
    }

    /**
     * While an error is set, a finished load is not reported as loaded.
     */
    public void setErrorStatus(boolean errorStatus) {
        this.errorStatus = errorStatus;
    }

    public void stopMusic() {
        // WebView.onPause and onResume pause and resume the page's extra processing and its
        // JavaScript, which is how the page's sound is stopped and restarted.
        onPause();
    }

    public void resumeMusic() {
        onResume();
    }

    class BridgeWebViewClient extends MyWebViewClient {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // A null result lets the WebView fetch the URL from the network; otherwise the cached
            // response is used. This callback runs off the main thread.
            return WebViewUtils.getInstance().shouldInterceptRequest(getContext(), request.getUrl());
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Failures of subresources are ignored, so one missing image doesn't mark the whole
            // page as failed.
            if (request.isForMainFrame()) {
                errorStatus = true;
                if (iMyBridgeWebViewListener != null) {
                    iMyBridgeWebViewListener.loadErrorListener(String.valueOf(error.getDescription()));
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Skipping super also skips MyWebViewClient.onPageFinished, which is where loadFinish
            // is called.
            if (!errorStatus) {
                super.onPageFinished(view, url);
            }
        }
    }

    public class Bridge {
        @JavascriptInterface
        public void DataListener(final String data) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (iMyBridgeWebViewListener != null) {
                        iMyBridgeWebViewListener.DataListener(data);
                    }
                }
            });
        }

        @JavascriptInterface
        public void LogListener(final String data) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (iMyBridgeWebViewListener != null) {
                        iMyBridgeWebViewListener.LogListener(data);
                    }
                }
            });
        }

        @JavascriptInterface
        public void ToastListener(final String data) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (iMyBridgeWebViewListener != null) {
                        iMyBridgeWebViewListener.ToastListener(data);
                    }
                }
            });
        }
    }
}
