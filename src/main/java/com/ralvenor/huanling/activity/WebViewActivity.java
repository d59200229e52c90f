/*
 * Hosts a web game in the shared bridge web view, with a second web view for payment pages. A
 * successful channel login stores the token and waits for the notch height. loadWebUrl then builds
 * the game address with account, device and app parameters and loads it behind a splash that
 * loadFinish hides. Messages from the page arrive in DataListener as JSON and are routed by their
 * type to channel SDK calls, the clipboard or an external viewer. SDK payment results go back to
 * the page through javascript:ChannelSDK.payResponse.
 */
package com.ralvenor.huanling.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.ralvenor.huanling.R;
import com.ralvenor.huanling.application.Constants;
import com.ralvenor.huanling.application.MyApplication;
import com.ralvenor.huanling.utils.ApplySigningUtils;
import com.ralvenor.huanling.utils.ISBangs;
import com.ralvenor.huanling.utils.SystemUtil;
import com.ralvenor.huanling.utils.ToastUtils;
import com.ralvenor.tzlibrary.View.IMyBridgeWebViewListener;
import com.ralvenor.tzlibrary.View.IMyWebViewListener;
import com.ralvenor.tzlibrary.View.MyWebView;
import com.ralvenor.tzlibrary.utils.ImgValues;
import com.ixlerex.tzchannellibrary.main.IXLEREX;
import com.lorvetor.sdk.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity implements IMyBridgeWebViewListener, IMyWebViewListener {

    private FrameLayout webSplash;
    private MyWebView payWebview;
    private LinearLayout errorShow;
    /**
     * Static copy of the last login token, set in LoginSuccess.
     */
    public static  String token;

    @Override
    public void initViews() {
        // Runs from BaseActivity.onCreate right after the layout is set, so every findViewById
        // here resolves against activity_web_view.
        MyApplication.curContext = this;
        webSplash = findViewById(R.id.web_splash);
        payWebview = findViewById(R.id.pay_webview);
        myWebview = findViewById(R.id.webview);
        myWebview.resumeTimers();
        errorShow = findViewById(R.id.web_error_ll);
        // INVISIBLE rather than GONE keeps the error panel's space in the layout while it is
        // hidden.
        errorShow.setVisibility(View.INVISIBLE);
        myWebview.setiMyBridgeWebViewListener(this);
        payWebview.setListener(this);
        payWebview.getSettings().setJavaScriptEnabled(true);
        myWebview.getSettings().setJavaScriptEnabled(true);

        // Retry clears the view's error flag and shows the splash again before reloading.
        // loadFinish hides the splash once the page loads, and loadErrorListener shows the panel
        // again if it fails.
        findViewById(R.id.web_error_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myWebview.setErrorStatus(false);
                webSplash.setVisibility(View.VISIBLE);
                errorShow.setVisibility(View.INVISIBLE);
                myWebview.reload();
            }
        });


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate has already run initViews, so the views exist when the keyboard listener
        // is attached.
        super.onCreate(savedInstanceState);
        keyboardListener();
        ImgValues.readAssetsTxt(this);
    }

    @Override
    public void LoginSuccess(final String uid, final String token, final String ext) {
        Logger.i(ext);
        WebViewActivity.token = token;
        //获取刘海高度
        ISBangs.nochHeight(this, new ISBangs.INochHeightListener() {
            @Override
            public void Height(int height) {
                notch_height = height;
                loadWebUrl(uid, token, ext);
            }
        });
    }

    @Override
    public void ReLoginSuccess(String accountName, String ext) {
        // Wipes the previous account's web storage before the game is reloaded.
        WebStorage.getInstance().deleteAllData();
        // The replacement client clears history on every history update, so back navigation cannot
        // return to pages from the earlier session.
        myWebview.setWebViewClient(new WebViewClient(){
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                view.clearHistory();
            }
        });
        // No uid is known here, so the account name goes into the accountName parameter that
        // LoginSuccess fills with the token.
        loadWebUrl("",accountName,ext);

    }

    @Override
    public void LoginFail(String msg, int code) {
        super.LoginFail(msg, code);
        Logger.i(msg);
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
        // A failed login starts the SDK login again right after the toast.
        IXLEREX.getInstance().Login(this);
    }


    @Override
    public void PaySuccess(String msg) {
        JSONObject object = new JSONObject();
        try {
            object.put("code",200);
            object.put("mgs","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text is wrapped in single quotes, so the page receives a string such as
        // {"code":200,"mgs":""}.
        myWebview.loadUrl("javascript:ChannelSDK.payResponse('"+object+"')");
        Logger.i(msg);
    }
    @Override
    public void PayFail(String msg, int code) {
        JSONObject object = new JSONObject();
        try {
            object.put("code",code);
            object.put("mgs",msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // JSONObject.quote turns the JSON text into a double-quoted literal with its inner quotes
        // escaped, e.g. "{\"code\":3,\"mgs\":\"x\"}". A message that contains quotes therefore
        // still forms valid script.
        myWebview.loadUrl("javascript:ChannelSDK.payResponse("+JSONObject.quote(object.toString())+")");
        Logger.i(msg+"    "+code);
    }

    @Override
    public void PayCancel() {
        JSONObject object = new JSONObject();
        try {
            // A user cancel reaches the page as code 1004 with mgs set to cancel.
            object.put("code",1004);
            object.put("mgs", "cancel");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        myWebview.loadUrl("javascript:ChannelSDK.payResponse('"+object+"')");
        Logger.i("取消");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void loadErrorListener(String msg) {
        // Shown over the splash; the retry listener in initViews hides it again.
        errorShow.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadFinish(String url) {
        webSplash.setVisibility(View.GONE);
    }

    @Override
    public void DataListener(String data) {
        Logger.i("H5---->" + data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            //功能type提示
            String type = jsonObject.optString("type", "");
            //数据内容param提示
            JSONObject json = jsonObject.optJSONObject("param");
            // param is read twice: as an object for types that carry structured data, and as a
            // string for actionCopy and actionView. optJSONObject yields null when param is a
            // plain string, so {"type":"actionCopy","param":"abc"} gives json null and param
            // "abc".
            String param = jsonObject.optString("param", "");

            // Types not matched by any branch are ignored.
            if ("actionPayFun".equals(type)) {
                int type1 = json.optInt("type");
                // With param.type 2 the url string is loaded in payWebview and the SDK is not
                // called. Any other value expects url to be an object whose pay_param goes to the
                // SDK pay call.
                if(type1==2){
                    String url = json.optString("url","");
                    payWebview.loadUrl(url);
                    return;
                }
                JSONObject object = json.optJSONObject("url");
                String payParam = object.optString("pay_param");
                IXLEREX.getInstance().pay(this, payParam);
            } else if ("actionCopy".equals(type)) {
                saveDataToClip(param);
            } else if ("reportRoleInfo".equals(type)) {
                IXLEREX.getInstance().reportUserData(this, json.toString());
            } else if ("switchAccount".equals(type)) {
                IXLEREX.getInstance().LogOut(this);
            }else if("roleUpgrade".equals(type)){
                IXLEREX.getInstance().roleUpgrade(this,json.toString());
            }else if ("actionView".equals(type)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(param));
                // When no app can open the address, the failure is only logged.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            // Malformed JSON from the page is logged and the message is dropped.
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, and also clears the static field that BaseActivity's onStart
        // and onStop check.
        destroyWebView();
    }

    private void loadWebUrl(final String uid, final String token, final String ext) {
        // Signature string of this package, sent as tz_com.
        String tz_com = ApplySigningUtils.getRawSignatureStr(this,getPackageName());
        String mainUrl = Constants.WEB_GAME_URL;
        // Uri.Builder percent-encodes each value, so raw tokens and model names can be appended as
        // they are.
        Uri.Builder builder = Uri.parse(mainUrl).buildUpon();
        builder.appendQueryParameter("platform", "android");
        builder.appendQueryParameter("app_id", Constants.APP_ID);
        builder.appendQueryParameter("channel_id", Constants.CHANNEL_ID);
        builder.appendQueryParameter("notch_height", String.valueOf(notch_height));
        builder.appendQueryParameter("bottom_height", 0 + "");
        builder.appendQueryParameter("accountName", token);
        builder.appendQueryParameter("uuid", uid);
        builder.appendQueryParameter("ext", ext);
        builder.appendQueryParameter("phone_model", SystemUtil.getSystemModel());
        builder.appendQueryParameter("sys_ver", SystemUtil.getSystemVersion());
        builder.appendQueryParameter("tz_ywzc","1");
        builder.appendQueryParameter("tz_com",tz_com);
        builder.appendQueryParameter("packageName", getPackageName());
        builder.appendQueryParameter("appVersionName", SystemUtil.getAppVersionName());
        builder.appendQueryParameter("appVersionCode", String.valueOf(SystemUtil.getAppVersionCode()));
        // The current time in milliseconds keeps each built address distinct.
        builder.appendQueryParameter("times",String.valueOf(System.currentTimeMillis()));
        String cpuName = SystemUtil.getCpuName();
        // When no CPU name is available the parameter is still sent, empty. Otherwise its spaces
        // are removed, e.g. "ARM Cortex A53" becomes "ARMCortexA53".
        if(TextUtils.isEmpty(cpuName)){
            builder.appendQueryParameter("cpu_name", "");
        }else {
            builder.appendQueryParameter("cpu_name", cpuName.replaceAll(" ",""));
        }
        String loadUrl=builder.toString();
        // Logs only the base address, not the parameters.
        Logger.i("loadWebUrl--"+mainUrl);
        // The splash stays up until loadFinish.
        webSplash.setVisibility(View.VISIBLE);
        if (null != myWebview) {
            myWebview.loadUrl(loadUrl);
        }
    }


    // 日志回调
    @Override
    public void LogListener(String data) {
        Logger.i("H5调用-->" + data);
    }

    // Toast数据回调
    @Override
    public void ToastListener(String data) {
        ToastUtils.show(data);
    }

    // 剪切板数据回调
    protected void saveDataToClip(String data) {
        AppUtils.copyToClipboard(this, data);
    }


    //WebView销毁
    public void destroyWebView() {
        if (myWebview != null) {
            // Clearing history and cache and loading about:blank happen before destroy, while the
            // view can still act on them.
            myWebview.clearHistory();
            myWebview.clearCache(true);
            myWebview.loadUrl("about:blank");
            myWebview.freeMemory();
            myWebview.pauseTimers();
            myWebview.destroy();
            // Nulling the static field lets BaseActivity's null checks skip the destroyed view.
            myWebview = null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }
}
