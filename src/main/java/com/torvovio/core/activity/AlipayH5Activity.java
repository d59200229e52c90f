/*
 * Hosts an Alipay payment started by PayApi: it reads the ReqParams extra, then either loads the
 * H5 URL in a hidden WebView or opens an Alipay scheme link directly. When the user returns,
 * onResume queries the order through runTask. onTaskMessage then turns the outcome into a
 * dispatcher callback and finishes every registered SDK activity. Back and Home presses are
 * swallowed, so the user cannot leave by those keys.
 */
package com.torvovio.core.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.torvovio.api.dto.ReqParams;
import com.torvovio.api.dto.RespParams;
import com.torvovio.api.enums.ErrorCode;
import com.torvovio.api.enums.PayStatus;
import com.torvovio.core.enums.FunctionType;
import com.torvovio.core.enums.ServerTradeStatus;
import com.torvovio.core.task.TaskMessage;
import com.torvovio.other.result.PayResultDispatcher;
import com.torvovio.other.e.StringUtils;
import com.torvovio.other.web.AlipayWebViewClient;
import com.torvovio.utils.log.Logger;
import com.torvovio.view.LoadingStyle;
import com.torvovio.view.ProgressHud;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayH5Activity extends BaseActivity {

  /**
   * 加载界面
   */
  public static ProgressHud loadingView;

  /**
   * 支付请求地址
   */
  public String payData;

  /**
   * 请求数据类型
   */
  public String payType;

  /**
   * 本次请求的订单号
   */
  public String orderNo;

  public WebView webView = null; // WebView

  /**
   * onResume 调用计数器，偶数次时查询交易结果
   */
  public int resumeCount = 0;

  @Override
  public void onBackPressed() {
    // 返回操作，调用该方法，即不对返回键作出反应
    Logger.debug("onBackPressed");
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    Logger.debug(newConfig);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // 去除标题栏
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    super.onCreate(savedInstanceState);

    // loadingView is static: it is created here only if null and set back to null in onDestroy, so
    // each new instance builds one bound to itself.
    if (loadingView == null) {
      loadingView = new ProgressHud(this, LoadingStyle.SPIN_INDETERMINATE);
    }

    activities.put(this.getClass(), this);

    // 加载并保存支付参数
    loadPayParams();

    // 初始化WebView
    initWebView();

  }

  @Override
  public void onDestroy() {
    webView.destroy();
    closeLoading();

    loadingView = null;

    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_HOME) {
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();

    resumeCount++;

    // The first onResume follows onCreate and gives 1, so no query runs. Leaving for Alipay and
    // coming back gives 2, which starts the query; each later pair of resumes queries again.
    if (resumeCount % 2 == 0) {// 发起请求
      Logger.debug("开始查询，flag：" + resumeCount);

      webView.stopLoading();

      if (loadingView != null) {// 显示加载界面
        loadingView.setMessage("正在查询交易结果...");
        loadingView.show();
      }
      // 查询结果
      runTask(FunctionType.QUERY_RESULT, orderNo);
    }

  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onTaskMessage(TaskMessage message) {
    // Only SUCCESS goes to handleSuccess, which finishes the activities itself. FAIL maps to E999
    // and TIMEOUT to E000, and any unlisted status is logged and falls through to UNKNOWN.
    switch (message.taskStatus) {
      case SUCCESS:
        handleSuccess(message);
        return;
      case FAIL:
        PayResultDispatcher.SingletonHolder.instance.notifyError(ErrorCode.E999, message.resp_msg);
        break;

      case TIMEOUT:
        PayResultDispatcher.SingletonHolder.instance.notifyError(ErrorCode.E000, message.resp_msg);
        break;

      default:
        Logger.error("未知任务状态" + message);
        // 继续按未知结果处理
      case UNKNOWN:
        PayResultDispatcher.SingletonHolder.instance.notifyUnknown(message.resp_msg);
        break;
    }

    finishAllActivities();
  }

  /**
   * 任务回调处理
   */
  private void handleSuccess(TaskMessage message) {
    Logger.debug("handleSuccess:" + message);

    String resp_data = message.resp_data;

    try {
      // A missing trade_status key or invalid JSON ends in the catch as an unknown result. Only
      // the server SUCCESS code yields PayStatus.SUCCESS, and with no listener registered that
      // result goes nowhere.
      JSONObject object = new JSONObject(resp_data);
      String tradeStatus = (String) object.get("trade_status");

      if (ServerTradeStatus.SUCCESS.getCode().equals(tradeStatus)) {
        closeLoading();
        PayResultDispatcher dispatcher = PayResultDispatcher.SingletonHolder.instance;
        if (dispatcher.listener != null) {
          RespParams params = new RespParams();
          params.payStatus = PayStatus.SUCCESS;
          dispatcher.listener.onPayResult(params);
        }
      } else {
        closeLoading();
        PayResultDispatcher.SingletonHolder.instance.notifyUnknown("交易结果未知");
      }

      finishAllActivities();

    } catch (JSONException e) {
      e.printStackTrace();
      closeLoading();
      PayResultDispatcher.SingletonHolder.instance.notifyUnknown("交易结果未知");
      finishAllActivities();
    }
  }

  /**
   * 启动支付宝
   */
  public final void launchAlipay(String alipays) {
    Logger.info("alipays:" + alipays);
    // 支付宝
    if (StringUtils.isBlank(alipays)) {
      return;
    }

    loadingView.setMessage("正在跳转支付宝...");
    loadingView.show();
    // 启动支付宝
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(alipays));
    try {
      Logger.debug("跳转支付宝:" + alipays);
      // If no app can handle the scheme, it reports failure and closes the SDK activities.
      startActivity(intent);
    } catch (ActivityNotFoundException e) {
      PayResultDispatcher.SingletonHolder.instance.notifyFail();
      finishAllActivities();
    }

  }

  /**
   * 关闭等待界面
   */
  public void closeLoading() {
    Logger.info(this.getClass().getSimpleName() + "：closeLoading");
    // Copies the static field into a local so the null check and dismiss use the same reference.
    ProgressHud loadingView = AlipayH5Activity.loadingView;
    if (loadingView != null) {
      loadingView.dismiss();
    }
  }

  /**
   * 加载支付参数
   */
  public void loadPayParams() {
    Bundle bundle = getIntent().getExtras();
    // Reads the "payParams" extra put there by PayApi.startPay.
    ReqParams payParams = (ReqParams) bundle.getSerializable("payParams");

    payType = payParams.payType;
    payData = payParams.payData;
    orderNo = payParams.orderNo;

    Logger.info("payType:" + payType + "\npayData:" + payData + "\norderNo:" + orderNo);
  }

  public void initWebView() {
    setTheme(android.R.style.Theme_Holo_InputMethod);

    // H5支付
    webView = new WebView(this);
    webView.getSettings().setJavaScriptEnabled(true);

    webView.setVisibility(View.GONE);
    setContentView(webView);

    // 发起H5支付请求
    if ("1".equals(payType)) {// H5
      loadingView.setMessage("加载中...");
      loadingView.show();

      webView.loadUrl(payData);
      webView.setWebViewClient(new AlipayWebViewClient(this));
    } else if ("2".equals(payType)) {// 支付宝scheme
      launchAlipay(payData);
    }

  }
}
