/*
 * Routes WebView navigations for AlipayH5Activity: URLs whose scheme starts with "alipay" go to
 * launchAlipay, and all others load in the same WebView. Page start and finish are only logged.
 */
package com.torvovio.other.web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvovio.core.activity.AlipayH5Activity;
import com.torvovio.utils.log.Logger;

public class AlipayWebViewClient extends WebViewClient {

    public final AlipayH5Activity activity;

    public AlipayWebViewClient(AlipayH5Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Logger.info("pageFinished = " + url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Logger.info("pageStarted = " + url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        Logger.debug("OverrideUrl = " + url);
        String scheme = uri.getScheme();
        if (scheme.startsWith("alipay")) {
            activity.launchAlipay(url);
        } else {
            view.loadUrl(url);
        }
        return true;
    }
}
