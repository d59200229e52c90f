/*
 * Hosts a WebView that loads the intent's "web_url" and exposes JavaWebExternal to page scripts
 * under the name "XW". onCreate reads the extras, and setupWebView installs the clients and
 * settings before the first loadUrl. The page clients and the bridge change the UI by posting
 * numbered messages to messageHandler: 0 ends loading, 1 shows progress, 2 hides it, 3 loads a URL
 * and 4 sets title bar visibility. onDestroy sets destroyed, after which the handler ignores every
 * message.
 */
package com.tallerel.sdk.ui.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.tallerel.framework.base.BasePresenter;
import com.tallerel.framework.debug.LogUtil;
import com.tallerel.framework.utils.NetWorkUtil;
import com.tallerel.sdk.common.base.BaseRequestPackage;
import com.tallerel.sdk.common.base.BaseTitleActivity;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.entity.JumpInfo;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.config.ActivityNavigator;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.DeviceInfo;
import com.tallerel.sdk.util.ResourceIds;

import org.json.JSONException;
import org.json.JSONObject;

public class GameWebActivity extends BaseTitleActivity<BasePresenter> {

    /**
     * Starts empty; if no URL arrives in the intent, loadUrl returns early and nothing is loaded.
     */
    private String url = "";

    WebView webView;

    ProgressBar progressBar;

    /**
     * Checked by messageHandler so that messages still queued after onDestroy, such as the finish
     * message delayed 400 ms, do not touch torn-down views.
     */
    private boolean destroyed;

    /**
     * Once onReceivedError sets this, it stays true for the activity's life, so every later
     * onPageFinished takes the immediate-hide path.
     */
    private boolean pageLoadError;

    /**
     * True after the page asks to hide the title with showTitle(0); from then on showProgress
     * leaves the bar hidden.
     */
    private boolean progressDisabled;

    /*
     * 支持本地设置显示标题和动态显示
     */
    private String fixedTitle;
    private String pageTitle;

    private void loadIntentArgs() {
        Bundle args = getIntent().getExtras();

        if (args != null) {
            // An absent key gives null, which loadUrl treats the same as empty.
            url = args.getString("web_url");
            fixedTitle = args.getString("fixed_title");
            LogUtil.d("GameWebActivity", "mUrl is " + url);
        }
    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(ResourceIds.ViewIds.progressBar);
        webView = (WebView) findViewById(ResourceIds.ViewIds.webView);

        setupWebView();
        loadUrl(url);
    }

    private void setupWebView() {
        // Page scripts reach the bridge as the global object "XW". On API 17 and up, only methods
        // marked @JavascriptInterface can be called from there.
        webView.addJavascriptInterface(new JavaWebExternal(), "XW");
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.setWebViewClient(new PageViewClient());

        webView.setHorizontalScrollBarEnabled(false);

        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // 设置无垂直滚动条
        if (Build.VERSION.SDK_INT <= 10) {
            webView.setVerticalScrollBarEnabled(false);
        }

        // 5.0以上允许第三方Cookie
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        // Appends "|XW/1/<versionCode>/<channel>" to the default agent; for example, version code
        // 12 and channel 1001 give "<default>|XW/1/12/1001".
        String ua = webSetting.getUserAgentString();
        String bodyAddenda = "XW/1/" + DeviceInfo.getVersionCode() + "/" + SdkRuntime.getChannelId();
        ua = ua + "|" + bodyAddenda;
        webSetting.setUserAgentString(ua);

        // If enabling the app cache throws, the path stays at getCacheDir(); otherwise it is moved
        // to the private "cache" directory from getDir.
        String appCachePath = getCacheDir().getAbsolutePath();
        webSetting.setAppCachePath(appCachePath);
        try {
            webSetting.setAppCacheEnabled(true);
            appCachePath = getDir("cache", Context.MODE_PRIVATE).getAbsolutePath();
            webSetting.setAppCachePath(appCachePath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            webSetting.setDatabaseEnabled(true);
            String databasePath = getDir("database", Context.MODE_PRIVATE).getAbsolutePath();
            webSetting.setDatabasePath(databasePath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Below API 19, images are held back during the load, and finishLoading turns image
        // loading on once the page ends.
        webSetting.setLoadsImagesAutomatically(Build.VERSION.SDK_INT >= 19);
        webSetting.setDomStorageEnabled(true);

        /**设置缓存模式**/
        if (NetWorkUtil.isNetworkAvailable()){
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT); // 根据cache-control决定是否从网络上取数据。
        } else {
            webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 没网，则从本地获取，即离线加载
        }

        LogUtil.d("GameWebActivity", "mode:" + webView.getSettings().getCacheMode());
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    protected void showProgress() {
        if (!progressDisabled) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called through message 0. Besides hiding the bar, it re-enables image loading where setup
     * left it off.
     */
    private void finishLoading() {
        progressBar.setVisibility(View.GONE);
        if (webView != null && !webView.getSettings().getLoadsImagesAutomatically()) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        }
    }

    private void loadUrl(String target) {
        if (TextUtils.isEmpty(target)) {
            return;
        }

        if (webView == null) {
            return;
        }

        this.url = target;

        //指定域名的页面加入通用参数
        String clickUrl = this.url;
        if (this.url.toLowerCase().contains("api.union.gamesdk.example".toLowerCase())
                || this.url.toLowerCase().contains("203.0.113.10:6600".toLowerCase())) {
            if (this.url.contains("?")) {
                clickUrl = this.url + BaseRequestPackage.buildQuery(false, BaseRequestPackage.buildCommonParams());
            } else {
                clickUrl = this.url + BaseRequestPackage.buildQuery(true, BaseRequestPackage.buildCommonParams());
            }
        }

        // Shows the progress bar before the load starts, unless the page has hidden the title.
        messageHandler.sendEmptyMessage(1);
        webView.loadUrl(clickUrl);
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back walks the web history first and closes the screen only when there is nothing left
        // to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadIntentArgs();

        setTitleText(getString(ResourceIds.StringIds.gameWebTitle));

        initViews();
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIds.LayoutIds.gameWebActivity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // destroyed is set before the WebView is torn down, so handler messages that arrive later
        // are ignored. Nulling the field makes the null checks in loadUrl and finishLoading skip
        // it.
        destroyed = true;
        if (webView != null) {
            webView.removeAllViews();
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Created without a Looper while the activity is constructed on the main thread, so it runs
     * messages sent from the bridge thread on the UI thread.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!destroyed) {
                if (msg.what == 4) {
                    // arg1 0 hides both the progress bar and the title bar. Any other value shows
                    // only the title bar and leaves the progress bar as it is.
                    if (msg.arg1 == 0) {
                        progressBar.setVisibility(View.GONE);
                        titleBar.setVisibility(View.GONE);
                    } else {
                        titleBar.setVisibility(View.VISIBLE);
                    }
                } else if (msg.what == 0) {
                    finishLoading();
                } else if (msg.what == 1) {
                    showProgress();
                } else if (msg.what == 2) {
                    hideProgress();
                } else if (msg.what == 3) {
                    // Loads msg.obj as given, so this path does not add the common parameters that
                    // loadUrl adds.
                    webView.loadUrl(((String) msg.obj));
                }
            }
        }
    };

    //////////////////////////////////////////
    class PageViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.d("GameWebActivity", "Loaded Url is " + view.getUrl());

            // After an error or an empty URL, progress is hidden at once with message 2; otherwise
            // finishLoading runs 400 ms later with message 0.
            if (pageLoadError || TextUtils.isEmpty(url)) {
                messageHandler.sendEmptyMessage(2);
            } else {
                messageHandler.sendEmptyMessageDelayed(0, 400);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            pageLoadError = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.d("GameWebActivity", "shouldOverrideUrlLoading url is " + url);

            //http(s)链接在当前webview中加载
            if (!TextUtils.isEmpty(url) && (url.toLowerCase().startsWith("http") || url.toLowerCase().startsWith("https"))) {
                loadUrl(url);
                return true;
            }
            return false;
        }
    }

    ///////////////////////////////////////////////
    class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            LogUtil.d("GameWebActivity", "newProgress:"+newProgress);
            // newProgress runs from 0 to 100 and is passed straight to the bar.
            progressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            LogUtil.d("GameWebActivity", "Title:" + title);

            // Empty titles are ignored, and a non-empty fixed_title always wins over the page's
            // own title.
            if (!TextUtils.isEmpty(title)) {
                /**
                 * 标题控制
                 */
                pageTitle = TextUtils.isEmpty(fixedTitle) ? title : fixedTitle;
                setTitleText(TextUtils.isEmpty(fixedTitle) ? title : fixedTitle);
            }
        }

        @Override
        public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the requested size; for example, a 5 MB request gets a 10 MB quota.
            quotaUpdater.updateQuota(requiredStorage * 2);
        }

    }

    /**
     * Page scripts call these methods on a bridge thread, not the UI thread. setNavVisibility
     * hands its work to messageHandler and goBack uses runOnUiThread, while the other methods call
     * their helpers directly on the bridge thread.
     */
    public class JavaWebExternal {
        /**
         * 复制文本
         */
        @JavascriptInterface
        public void copyText(String text) {
            LogUtil.d("GameWebActivity", "copyText");
            copyToClipboard(text);
        }

        /**
         * 打开手机app
         */
        @JavascriptInterface
        public void openApp(String url) {
            LogUtil.d("GameWebActivity", "openApp");
            openApp2(url);
        }

        /**
         * 使用手机浏览器打开网页
         */
        @JavascriptInterface
        public void openBrowser(String url) {
            LogUtil.d("GameWebActivity", "openBrowser");
            openBrowser2(url);
        }

        /**
         * 弹出框
         */
        @JavascriptInterface
        public void showToast(String msg) {
            LogUtil.d("GameWebActivity", "showToast");
            showMessage(msg);
        }

        /**
         * 设置横竖屏
         *
         * @param mode 1横屏(重力感应) 2随重力感应旋转 其他竖屏
         */
        @JavascriptInterface
        public void setScreenMode(int mode) {
            LogUtil.d("GameWebActivity", "setScreenMode");
            setScreenOrientation(mode);
        }

        /**
         * 呼出电话
         */
        @JavascriptInterface
        public void callPhone(String phone) {
            LogUtil.d("GameWebActivity", "callPhone");
            dialPhone(phone);
        }

        /**
         * 手机返回键
         */
        @JavascriptInterface
        public void goBack() {
            LogUtil.d("GameWebActivity", "goBack");
            // The bridge runs on its own thread and the web view is used on the main thread only.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    goBackInWeb();
                }
            });
        }

        /**
         * 是否隐藏导航标题
         *
         * @param isNav 0隐藏，其他显示
         */
        @JavascriptInterface
        public void showTitle(int isNav) {
            LogUtil.d("GameWebActivity", "setIsNav");
            setNavVisibility(isNav);
        }

        /**
         * 打开一个网页
         */
        @JavascriptInterface
        public void openUrl(String url) {
            LogUtil.d("GameWebActivity", "openUrl");
            openUrl2(url);
        }

        /**
         * 跳转原生页面
         */
        @JavascriptInterface
        public void jumpToNativePage(String json) {
            LogUtil.d("GameWebActivity", "jumpToNativePage");
            openNativePage(json);
        }

        /**
         * activity关闭
         */
        @JavascriptInterface
        public void finish() {
            LogUtil.d("GameWebActivity", "finish");
            closeWeb();
        }

        /**
         * 获得网络类型
         */
        @JavascriptInterface
        public int getNetType() {
            LogUtil.d("GameWebActivity", "getNetType");
            // Returns 1 for wifi, 2, 3 or 4 for the matching mobile generation, and 0 otherwise.
            return getNetworkTypeCode();
        }

        /**
         * 获取公共参数
         */
        @JavascriptInterface
        public String getCommonParam() {
            LogUtil.d("GameWebActivity", "getCommonParam");
            return getCommonParamsJson();
        }

        /**
         * 获取用户信息
         */
        @JavascriptInterface
        public String getUserInfo() {
            LogUtil.d("GameWebActivity", "getUserInfo");
            return getUserInfoJson();
        }

        /**
         * 获得设备信息
         * platform=1, mid, imei, mac, model, osvc, osvn, dm, vc, vn, chl
         */
        @JavascriptInterface
        public String getDeviceInfo() {
            LogUtil.d("GameWebActivity", "getDeviceInfo");
            return getDeviceInfoJson();
        }
    }

    //////////////////////////////////
    // jsbridge实现部分
    //////////////////////////////////
    protected void dialPhone(String phone) {
        AppUtil.dialPhone(phone);
    }

    protected void copyToClipboard(String text) {
        AppUtil.copyToClipboard(text);
    }

    /**
     * A JSON parse or jump failure is caught and printed, so bad input from the page does nothing.
     */
    protected void openNativePage(String urlPage) {
        try {
            JumpInfo jumpInfo = JumpInfo.fromJson(urlPage);
            ActivityNavigator.handleJump(jumpInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void openApp2(String packageName) {
        AppUtil.launchApp(this, packageName);
    }

    protected void openBrowser2(String url) {
        AppUtil.openUrl(url);
    }

    protected void openUrl2(String url) {
        ActivityNavigator.startGameWeb(url);
    }

    protected void showMessage(String msg) {
        showToast(msg);
    }

    protected void closeWeb() {
        finish();
    }

    protected void goBackInWeb() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    /**
     * Returns an empty string if building or serialising the parameters throws.
     */
    protected String getCommonParamsJson() {
        try {
            return new JSONObject(BaseRequestPackage.buildCommonParams()).toString();
        } catch (Exception jsone) {
            jsone.printStackTrace();
        }

        return "";
    }

    /**
     * The comparisons are case-sensitive, so "WIFI" maps to 0, and a null or empty type also gives
     * 0.
     */
    protected int getNetworkTypeCode() {
        String networkType = NetWorkUtil.getNetworkType();

        if (!TextUtils.isEmpty(networkType)) {
            if ("wifi".equals(networkType)) {
                return 1;
            } else if ("2G".equals(networkType)) {
                return 2;
            } else if ("3G".equals(networkType)) {
                return 3;
            } else if ("4G".equals(networkType)) {
                return 4;
            } else {
                return 0;
            }
        }

        return 0;
    }

    /**
     * Gives an empty string when nobody is logged in, when there is no user object, or when
     * serialising throws; otherwise it gives the Gson JSON of UserInfo.
     */
    protected String getUserInfoJson() {
        String ret = "";
        if (UserManager.isLoggedIn()) {
            try {
                UserInfo userInfo = UserManager.getUser();

                if (userInfo != null) {
                    Gson gson = new Gson();
                    ret = gson.toJson(userInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    protected String getDeviceInfoJson() {
        try {

            JSONObject deviceObj = new JSONObject();
            deviceObj.put("platform", 1);
            deviceObj.put("mid", AppUtil.getDeviceId());
            deviceObj.put("imei", DeviceInfo.getDeviceKey(this));
            deviceObj.put("mac", AppUtil.getMacAddress());
            deviceObj.put("model", DeviceInfo.getDeviceModel());
            deviceObj.put("osvc", DeviceInfo.getSdkVersion());
            deviceObj.put("osvn", DeviceInfo.getOsVersion());
            deviceObj.put("dm", DeviceInfo.getScreenResolution());
            deviceObj.put("vc", DeviceInfo.getVersionCode());
            deviceObj.put("vn", DeviceInfo.getVersionName());
            deviceObj.put("chl", SdkRuntime.getChannelId());

            // A JSONException from any put gives an empty string instead of partial JSON.
            return deviceObj.toString();
        } catch (JSONException jsone) {
            jsone.printStackTrace();
        }
        return "";
    }

    protected void setNavVisibility(int visible) {
        // Set at once on the calling thread, so showProgress obeys it even before message 4 is
        // handled. arg1 carries the raw value, so any nonzero value shows the title.
        progressDisabled = visible == 0;
        Message message = new Message();
        message.what = 4;
        message.arg1 = visible; // 1显示，0隐藏
        messageHandler.sendMessage(message);
    }

    /**
     * 设置横竖屏
     *
     * @param mode 1横屏(重力感应) 2随重力感应旋转 其他竖屏
     */
    protected void setScreenOrientation(int mode) {
        // Portrait is the default for every mode other than 1 and 2, for example 0 or 3.
        int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (mode == 1) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        } else if (mode == 2) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        }
        setRequestedOrientation(orientation);
    }
}
