/*
 * Runs a WeChat H5 payment from the ReqParams in the launching intent. Pay type "1" loads payData
 * in a hidden, JavaScript-enabled WebView whose weixin links reach openWeChat. If no jump happens
 * within 5 seconds, the timeout task posts message 1 and MessageHandler reveals the page. Pay type
 * "2" opens payData straight away. openWeChat sets jumpedToWeChat and starts the external app;
 * every second onResume then runs a QUERY_RESULT task for orderNo, and onTaskMessage turns its
 * outcome into one PayResultDispatcher callback before finishing all activities.
 */
package com.torvovio.core.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.torvovio.api.dto.ReqParams;
import com.torvovio.api.dto.RespParams;
import com.torvovio.api.enums.ErrorCode;
import com.torvovio.api.enums.PayStatus;
import com.torvovio.core.enums.FunctionType;
import com.torvovio.core.enums.ServerTradeStatus;
import com.torvovio.core.task.TaskMessage;
import com.torvovio.other.result.PayResultDispatcher;
import com.torvovio.other.e.StringUtils;
import com.torvovio.other.web.WeChatTimeoutTask;
import com.torvovio.other.web.WeChatWebViewClient;
import com.torvovio.utils.log.Logger;
import com.torvovio.view.LoadingStyle;
import com.torvovio.view.ProgressHud;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatH5Activity extends BaseActivity {

    /**
     * Static, so instances share one dialog: onCreate builds it only when null, and onDestroy
     * dismisses it and sets it back to null so the next instance builds one with its own context.
     */
    public static ProgressHud loadingDialog;

    /**
     * Counts onResume calls; even values trigger a result query.
     */
    public int resumeCount = 0;
    /**
     * Picks the flow in setupView: "1" loads payData in a WebView, "2" opens payData as a URI, and
     * any other value shows nothing.
     */
    public String payType;
    public String payData;
    public String orderNo;
    public WebView webView = null;
    /**
     * Filled in readPayParams with a Referer entry; WeChatWebViewClient reads it so that later
     * page loads carry the same header.
     */
    public Map<String, String> headers = null;
    /**
     * Set in openWeChat and never cleared; WeChatTimeoutTask and onBackPressed read it.
     */
    public boolean jumpedToWeChat = false;
    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper and
     * the timeout task's message is handled on the thread where view changes are allowed.
     */
    public Handler handler = new MessageHandler();
    public Timer timer = null;

    @Override
    public void onTaskMessage(TaskMessage taskMessage) {
        Logger.debug(taskMessage);
        final String json;
        switch (taskMessage.taskStatus) {
            case SUCCESS:
                Logger.info("message:" + taskMessage);
                json = taskMessage.resp_data;
                try {
                    // A missing trade_status or malformed resp_data throws JSONException, which is
                    // reported below as unknown rather than as a failure.
                    JSONObject jsonObject = new JSONObject(json);
                    String trade_status = (String) jsonObject.get("trade_status");
                    if (ServerTradeStatus.SUCCESS.getCode().equals(trade_status)) {
                        closeLoading();
                        // Success is built here because the dispatcher has no success method; with
                        // no listener set, nothing is reported.
                        PayResultDispatcher dispatcher = PayResultDispatcher.SingletonHolder.instance;
                        if (dispatcher.listener != null) {
                            RespParams respParams = new RespParams();
                            respParams.payStatus = PayStatus.SUCCESS;
                            dispatcher.listener.onPayResult(respParams);
                        }
                    } else {
                        closeLoading();
                        PayResultDispatcher.SingletonHolder.instance.notifyUnknown("交易结果未知");
                    }
                    finishAllActivities();
                } catch (JSONException e) {
                    Logger.debug("解析json失败：" + e.getMessage());
                    PayResultDispatcher.SingletonHolder.instance.notifyUnknown("交易结果未知");
                    finishAllActivities();
                }
                break;
            case FAIL:
                PayResultDispatcher.SingletonHolder.instance.notifyError(ErrorCode.E999, "交易查询失败，请以后端结果为准");
                finishAllActivities();
                break;
            case UNKNOWN:
                PayResultDispatcher.SingletonHolder.instance.notifyUnknown(taskMessage.resp_msg);
                finishAllActivities();
                break;
            case TIMEOUT:
                PayResultDispatcher.SingletonHolder.instance.notifyError(ErrorCode.E000, "微信交易查询超时");
                finishAllActivities();
                break;
            default:
                Logger.error("未知任务状态" + taskMessage);
                break;
        }
    }

    public final void openWeChat(String weixin) {
        Logger.debug("weixin:" + weixin);
        // A blank argument does nothing: no dialog is shown and the flag stays unchanged.
        if (!StringUtils.isBlank(weixin)) {
            loadingDialog.setMessage("正在跳转微信...");
            loadingDialog.show();
            // Set before the activity starts, so a pending WeChatTimeoutTask no longer reveals the
            // WebView and Back is ignored.
            jumpedToWeChat = true;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(weixin));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app handles the URI, so the payment is reported as failed and the flow ends.
                PayResultDispatcher.SingletonHolder.instance.notifyFail();
                finishAllActivities();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // After a jump, Back is ignored, which keeps the user here until the result query ends the
        // flow.
        if (!jumpedToWeChat) super.onBackPressed();
        Logger.info("onBackPressed");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before any content is set, so it comes before setContentView in setupView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (loadingDialog == null) loadingDialog = new ProgressHud(this, LoadingStyle.SPIN_INDETERMINATE);
        // Registers under its class and replaces any earlier instance; onDestroy removes the entry
        // only while it still points to this one.
        activities.put(getClass(), this);
        // Must come before setupView, which reads payType, payData and headers.
        readPayParams();
        setupView();
    }

    public void closeLoading() {
        Logger.debug(getClass().getSimpleName() + "：closeLoading");
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    public void setupView() {
        setTheme(android.R.style.Theme_Holo_InputMethod);
        if ("1".equals(payType)) {
            webView = new WebView(this);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            webView.setVisibility(View.GONE);
            setContentView(webView);
            loadingDialog.setMessage("加载中...");
            loadingDialog.show();
            // After 5000 ms, WeChatTimeoutTask posts message 1 unless openWeChat ran first, and
            // MessageHandler then shows the page.
            timer = new Timer();
            WeChatTimeoutTask weChatTimeoutTask = new WeChatTimeoutTask(this);
            timer.schedule(weChatTimeoutTask, 5000);
            if (headers == null) webView.loadUrl(payData);
            else webView.loadUrl(payData, headers);
            // Navigations from the page go through WeChatWebViewClient, which hands weixin URLs to
            // openWeChat.
            webView.setWebViewClient(new WeChatWebViewClient(this));
        } else if ("2".equals(payType)) {
            // Type "2" has no page: payData is opened directly as the URI over an empty, centred
            // layout.
            LinearLayout contentView = new LinearLayout(this);
            contentView.setGravity(Gravity.CENTER);
            setContentView(contentView);
            openWeChat(payData);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 每两次 resume 查询一次支付结果
        resumeCount++;
        // Example: creation gives count 1, so no query; returning from WeChat gives 2 and queries;
        // leaving and returning again gives 3 and then 4, which queries again.
        if (resumeCount % 2 == 0) {
            Logger.info("开始查询，flag：" + resumeCount);
            // Stops any page load still running so that it cannot navigate during the query.
            if (webView != null) webView.stopLoading();
            loadingDialog.setMessage("正在查询支付结果...");
            loadingDialog.show();
            runTask(FunctionType.QUERY_RESULT, orderNo);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (webView != null) webView.destroy();
        if (timer != null) {
            // Cancelling stops a pending timeout task from posting to this destroyed activity.
            timer.cancel();
            timer.purge();
            timer = null;
        }
        closeLoading();
        loadingDialog = null;
        if (activities.get(getClass()) == this) activities.remove(getClass());
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events for Home are consumed; all other keys get the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void readPayParams() {
        // The launching intent must carry a ReqParams under "payParams"; without extras or without
        // that key, this throws.
        Bundle bundle = getIntent().getExtras();
        ReqParams reqParams = (ReqParams) bundle.getSerializable("payParams");
        payType = reqParams.payType;
        payData = reqParams.payData;
        orderNo = reqParams.orderNo;
        Logger.debug("payType:" + payType + "\npayData:" + payData + "\norderNo:" + orderNo);
        // With a non-blank origin, headers carries a Referer of that origin on every WebView load
        // here and in WeChatWebViewClient.
        if (!StringUtils.isBlank("https://api.pay.example")) {
            String origin = "https://api.pay.example";
            headers = new HashMap<>();
            headers.put("Referer", origin);
        }
    }

    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 comes from WeChatTimeoutTask when no jump happened in time; it shows the
            // WebView sized to the display in pixels and hides the dialog. Other messages are
            // ignored.
            if (msg.what == 1) {
                Logger.debug("未能跳转");
                setTheme(android.R.style.Theme_Holo_Light);
                webView.setVisibility(View.VISIBLE);
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int width = dm.widthPixels;
                int height = dm.heightPixels;
                // The cast relies on the WebView's parent being a FrameLayout, which the content
                // container set by setContentView is.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webView.getLayoutParams();
                params.height = height;
                params.width = width;
                webView.setLayoutParams(params);
                loadingDialog.dismiss();
            }
        }
    }

}
