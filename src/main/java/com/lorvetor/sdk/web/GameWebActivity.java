/*
 * Full-screen WebView screen that loads the URL from the KEY_WEB_URL extra and titles its header
 * from KEY_FIXED_TITLE or from the page. onCreate runs in a set order: inflate the layout, bind
 * the views and read the extras, configure the WebView, then load. If the URL is missing, it shows
 * a toast and finishes instead. The chrome client drives the progress bar and title, and the view
 * client hides the bar when a page finishes. The view client also keeps http(s) links inside this
 * WebView. onDestroy tears down the WebView and nulls the field, which the posted load runnable
 * checks.
 */
package com.lorvetor.sdk.web;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvetor.sdk.pay.SdkState;
import com.lorvetor.sdk.util.DebugLog;
import com.lorvetor.sdk.util.NetworkUtil;
import com.lorvetor.sdk.util.ResourceIds;
import com.lorvetor.sdk.util.ToastUtil2;

public class GameWebActivity extends Activity {
    private ProgressBar progressBar;
    private WebView webView;
    private String url;
    private String fixedTitle;
    private ImageView backButton;
    private TextView titleView;
    private ImageView closeButton;

    /**
     * The system back key steps back through the WebView history first and closes the screen only
     * when there is none.
     */
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since every findViewById there depends on it.
        setContentView(ResourceIds.LayoutRes.gameWebActivity);
        initViews();
        initWebSettings();
        // url is read inside initViews, so this check must come after that call; a null or empty
        // URL shows a toast and closes the screen.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            ToastUtil2.show(ResourceIds.StringRes.linkInvalidTips);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling webView after destroy lets the null checks in onBackPressed and the load
        // runnable skip a destroyed view.
        if (webView != null) {
            webView.removeAllViews();
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }

    private void initViews() {
        url = getIntent().getStringExtra("KEY_WEB_URL");
        fixedTitle = getIntent().getStringExtra("KEY_FIXED_TITLE");
        progressBar = (ProgressBar) findViewById(ResourceIds.IdRes.progress);
        webView = (WebView) findViewById(ResourceIds.IdRes.viewWebview);
        backButton = (ImageView) findViewById(ResourceIds.IdRes.layerBackImage);
        titleView = (TextView) findViewById(ResourceIds.IdRes.layerTitleText);
        closeButton = (ImageView) findViewById(ResourceIds.IdRes.layerRightImage);
        // This placeholder stays until onReceivedTitle supplies a title.
        titleView.setText(getString(ResourceIds.StringRes.webLoadingTitle));
        // INVISIBLE keeps the close button's space in the header while hiding it.
        closeButton.setVisibility(View.INVISIBLE);
        // The header back arrow always closes the screen, without stepping back through page
        // history as onBackPressed does.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initWebSettings() {
        webView.setWebChromeClient(new GameChromeClient());
        webView.setWebViewClient(new GameViewClient());
        webView.setHorizontalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= 19) {
            // Remote debugging of the page turns on only when the app is built debuggable, and
            // only on API 19 or later.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

		if (Build.VERSION.SDK_INT <= 10) {
			webView.setVerticalScrollBarEnabled(false);
		}
		if (Build.VERSION.SDK_INT >= 21) {
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}

        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDefaultTextEncodingName("utf-8");
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        //设置用户代理，添加自己的标志
        String oldUserAgentString = ws.getUserAgentString();
        // The user agent gets a suffix with a fixed 1, the SDK version code and the channel id;
        // for example, version 12 and channel abc give "|xwUnion/1/12/abc".
        String newUserAgentString = oldUserAgentString + "|xwUnion" + "/" + 1 + "/" + SdkState.getSdkVersionCode() + "/" + SdkState.getChannelId();
        ws.setUserAgentString(newUserAgentString);
        // This cache path is replaced by the getDir("cache") path below unless setAppCacheEnabled
        // throws first.
        ws.setAppCachePath(this.getCacheDir().getAbsolutePath());
        // Each storage setting sits in its own try, so a failure is only printed and the remaining
        // setup still runs.
        try {
            ws.setAppCacheEnabled(true);
            ws.setAppCachePath(getDir("cache", 0).getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ws.setDatabaseEnabled(true);
            ws.setDatabasePath(getDir("database", 0).getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Images load automatically only on API 19 and later.
        ws.setLoadsImagesAutomatically(Build.VERSION.SDK_INT >= 19);
        ws.setDomStorageEnabled(true);
        // With no network, cached pages are used even when expired, so previously visited pages
        // can still open offline.
        if (NetworkUtil.isNetworkAvailable(this)) {//如果有网络
            ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        DebugLog.log("GameWebActivity", "mode:" + webView.getSettings().getCacheMode());
    }

    protected void showProgress() {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    class GameChromeClient extends WebChromeClient {
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            DebugLog.log("GameWebActivity", "newProgress:" + newProgress);
            if (progressBar != null)
                progressBar.setProgress(newProgress);
        }

        @Override
        public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
            // The quota granted is double the storage the page needs; for example, a page needing
            // 4 MB gets 8 MB.
            quotaUpdater.updateQuota(requiredStorage * 2);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            DebugLog.log("GameWebActivity", "Title:" + title);
            // The first non-empty page title fills fixedTitle, and after that later pages never
            // change the header.
            if (TextUtils.isEmpty(fixedTitle)) {
                fixedTitle = title;
            }
            if (!TextUtils.isEmpty(fixedTitle) && titleView != null) {
                titleView.setText(fixedTitle);
            }
        }
    }

    class GameViewClient extends WebViewClient {
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            DebugLog.log("GameWebActivity", "onPageFinished->url:" + url);
            // The progress bar is shown again only when shouldOverrideUrlLoading reloads a link.
            hideProgress();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            DebugLog.log("GameWebActivity", "shouldOverrideUrlLoading->url:" + url);
            boolean flag = false;
            // Any URL whose lowercase form starts with "http" (so http and https alike) is loaded
            // in this WebView and returns true. Other schemes return false and are left to the
            // WebView.
            if (!TextUtils.isEmpty(url) && (url.toLowerCase().startsWith("http") || url.toLowerCase().startsWith("https"))) {
                // The load is posted through runOnUiThread, and the runnable re-checks webView
                // because onDestroy may null it first.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgress();
                        if (webView != null)
                            webView.loadUrl(url);
                    }
                });
                flag = true;
            }
            return flag;
        }
    }

}
