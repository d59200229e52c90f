/*
 * A WebView with DOM storage turned on and a client that lets http and https navigations load in
 * place, handing any other scheme to an ACTION_VIEW intent. When a page finishes, the client
 * reports its URL to the listener if one is set.
 */
package com.ralvenor.tzlibrary.View;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView that keeps http(s) pages inside and hands other links (such as a pay app's scheme)
 * to the app that opens them.
 */
public class MyWebView extends WebView {

    protected IMyWebViewListener listener;

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new MyWebViewClient());
    }

    public void setListener(IMyWebViewListener listener) {
        this.listener = listener;
    }

    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                // Returning false lets the WebView load the URL itself.
                return false;
            }
            try {
                // If no app handles the scheme, startActivity throws ActivityNotFoundException,
                // which is only logged. Returning true still keeps the WebView from loading the
                // URL.
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (listener != null) {
                listener.loadFinish(url);
            }
        }
    }
}
