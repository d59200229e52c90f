/*
 * Routes WebView navigations for WeChatH5Activity: weixin-scheme URLs go to openWeChat, which
 * leaves the app. All other URLs load again in the same WebView, with the activity's headers when
 * present, so the Referer is sent on each hop. Page start and finish are only logged.
 */
package com.torvovio.other.web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvovio.core.activity.WeChatH5Activity;
import com.torvovio.utils.log.Logger;

import java.util.Map;

public class WeChatWebViewClient extends WebViewClient {

    public final WeChatH5Activity activity;

    public WeChatWebViewClient(WeChatH5Activity activity) {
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
        if (scheme.startsWith("weixin")) {
            activity.openWeChat(url);
        } else {
            Map<String, String> headers = activity.headers;
            if (headers == null) view.loadUrl(url);
            else view.loadUrl(url, headers);
        }
        return true;
    }
}
