/*
 * Shows a contact screen built from a VipServiceInfo in the intent: an HTML intro, a contact
 * button and an embedded web page loaded from the service url. onCreate closes early when the SDK
 * plugin is not initialized or the extra is missing. Otherwise it picks a portrait or landscape
 * layout from the SDK orientation, binds views and listeners, then configures and loads the web
 * view. Tapping contact opens the configured url with its id when the url is non-empty and then
 * closes; the close icon just closes. The nested clients keep link navigation inside the web view
 * and raise the app cache quota on demand.
 */
package com.lorvetor.sdk.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetor.sdk.model.VipServiceInfo;
import com.lorvetor.sdk.pay.SdkState;
import com.lorvetor.sdk.util.AppUtils;
import com.lorvetor.sdk.util.ResourceIds;
import com.lorvetor.sdk.widget.InnerWebView;

/**
 *
 * Vip QQ 服务窗口
 */
public class VipServiceActivity extends Activity implements View.OnClickListener {
    /**
     * Intent extra key for the serializable VipServiceInfo read in onCreate.
     */
    public static final String KEY_VIP_SERVICE_INFO = "key_vip_service_info";
    private TextView mTvQqIntro;
    private Button mBtnQQ;
    private ImageView mIvClose;
    private VipServiceInfo mVipServiceInfo;
    private InnerWebView mWebView;


    @SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
    private void setWebViewStatus() {
        // Color value 0 is fully transparent, so the layout behind the page shows through.
        mWebView.setBackgroundColor(0);
        mWebView.setWebChromeClient(new GameWebChromeClient());
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setHorizontalScrollBarEnabled(false);
        //去掉右侧滚动条
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            mWebView.setVerticalScrollBarEnabled(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // From API 21, third-party cookies in a WebView must be accepted explicitly, and this
            // method exists only from that level.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView,true);
        }
        //webview
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        // The path below overwrites this one when enabling the app cache succeeds. If that call
        // throws, this first path remains.
        webSetting.setAppCachePath(this.getCacheDir().getAbsolutePath());
        try {//create the cache destination
            webSetting.setAppCacheEnabled(true);
            webSetting.setAppCachePath(this.getDir("cache", Context.MODE_PRIVATE).getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Database setup is caught separately, so a failure here still lets the remaining settings
        // be applied.
        try {
            webSetting.setDatabaseEnabled(true);
            webSetting.setDatabasePath(this.getDir("database", Context.MODE_PRIVATE).getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Images load automatically only from API 19; on older versions automatic image loading is
        // turned off.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //图片自动加载
            webSetting.setLoadsImagesAutomatically(true);
        } else {
            webSetting.setLoadsImagesAutomatically(false);
        }
        webSetting.setDomStorageEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    @Override
    public void onClick(View v) {
        // The contact url is optional: when it is empty nothing is opened, but the screen still
        // closes.
        if(v == mBtnQQ) {
            String qqUrl = mVipServiceInfo.getQqUrl();
            String qqId = mVipServiceInfo.getQqId();
            if(!TextUtils.isEmpty(qqUrl)) {
                AppUtils.openUrl(qqUrl,qqId);
            }
            finish();
        } else if (v == mIvClose) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing is shown until SdkState reports the plugin initialized.
        if (!SdkState.isPluginInitialized()) {
            finish();
            return;
        }
        int layoutRes;
        // Portrait orientation picks the portrait layout; any other value picks the landscape one.
        if (SdkState.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            layoutRes = ResourceIds.LayoutRes.vipServiceActivity;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            layoutRes = ResourceIds.LayoutRes.vipServiceLandActivity;
        }
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutRes);
        mTvQqIntro = (TextView)findViewById(ResourceIds.IdRes.tvQqIntro);
        mBtnQQ = (Button)findViewById(ResourceIds.IdRes.btnService);
        mWebView = (InnerWebView)findViewById(ResourceIds.IdRes.webview);
        mIvClose = (ImageView)findViewById(ResourceIds.IdRes.ivClose);
        mBtnQQ.setText(getString(ResourceIds.StringRes.btnContact));
        mBtnQQ.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        // The extra is read after the listeners are attached. If it is missing, the activity
        // finishes before the intro or web view is touched.
        mVipServiceInfo = (VipServiceInfo)getIntent().getSerializableExtra(KEY_VIP_SERVICE_INFO);
        if (mVipServiceInfo == null) {
            finish();
            return;
        }
        mTvQqIntro.setText(Html.fromHtml(mVipServiceInfo.getIntroHtml()));

        setWebViewStatus();
        mWebView.loadUrl(mVipServiceInfo.getServiceUrl());
    }
    class GameWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Each time the app cache fills, the quota is set to twice the space needed, e.g. 1 MB
            // needed gives a 2 MB quota.
            quotaUpdater.updateQuota(spaceNeeded * 2);
        }

    }

    class MyWebViewClient extends WebViewClient {

        /**
         * Links are loaded in this same web view, and returning true keeps the system from handing
         * them to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }


}
