/*
 * Entry point that merchants call to start a WeChat or Alipay H5 payment. Callers may first run
 * checkSDKConfig to verify manifest permissions and load the native library, and register a
 * listener with setPayResultListener. Both toPay overloads reject blank parameters, run initSDK
 * for the main-thread and client-installed checks, and only then call startPay. startPay packs the
 * ReqParams into an Intent extra for the channel's activity. Errors found along the way go to the
 * shared PayResultDispatcher singleton.
 */
package com.torvovio.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.torvovio.api.dto.ReqParams;
import com.torvovio.api.enums.ErrorCode;
import com.torvovio.api.enums.PayChannels;
import com.torvovio.api.listener.PayResultListener;
import com.torvovio.core.activity.AlipayH5Activity;
import com.torvovio.core.activity.WeChatH5Activity;
import com.torvovio.other.e.NetworkChecker;
import com.torvovio.other.e.StringUtils;
import com.torvovio.other.result.PayResultDispatcher;
import com.torvovio.utils.ContextUtils;
import com.torvovio.utils.log.Logger;

import java.util.Iterator;

/**
 * SDK操作入口（单例）
 *
 */
public class PayApi {

  /**
   * Holder idiom: the JVM creates instance only when getInstance first touches this class, so a
   * single PayApi is built lazily without locking.
   */
  public static class SingletonHolder {
    private static final PayApi instance = new PayApi();

    private SingletonHolder() {
    }
  }

  public static PayApi getInstance() {
    return SingletonHolder.instance;
  }

  private PayApi() {
  }

  /**
   * Off the main thread it shows a toast and returns false without notifying the dispatcher. For
   * the WX and ALI channel codes it also needs the matching client app; if that app is missing, it
   * reports E001 and returns false. Any other channel code passes with true.
   */
  private boolean initSDK(ReqParams payParams) {
    boolean flag = true;

    NetworkChecker networkChecker = NetworkChecker.InstanceHolder.INSTANCE;
    Logger.info("开始初始化SDK");

    if (Looper.myLooper() != Looper.getMainLooper()) {
      Toast.makeText(ContextUtils.getApplication(), "请在主线程调用SDK",
          Toast.LENGTH_LONG).show();
      Logger.warn("商户在非主线程调用了SDK");
      return false;
    }

    ErrorCode err = null;

    if (PayChannels.WX.getCode().equals(payParams.payChannel)) {

      if (!networkChecker.isWeChatInstalled(ContextUtils.getApplication())) {
        err = ErrorCode.E001;
        PayResultDispatcher.SingletonHolder.instance.notifyError(err, "未安装微信客户端");
        flag = false;
      } else {
        ContextUtils.getApplication().getPackageManager()
            .getLaunchIntentForPackage("com.tencent.mm");
      }

    } else if (PayChannels.ALI.getCode().equals(payParams.payChannel)) {
      if (!networkChecker.isAlipayInstalled(ContextUtils.getApplication())) {
        err = ErrorCode.E001;
        PayResultDispatcher.SingletonHolder.instance.notifyError(err, "未安装支付宝客户端");
        flag = false;
      } else {
        ContextUtils.getApplication().getPackageManager()
            .getLaunchIntentForPackage("com.eg.android.AlipayGphone");
      }
    }

    return flag;
  }

  /**
   * Only the WX code opens WeChatH5Activity; every other code, ALI included, opens
   * AlipayH5Activity. The "payParams" key must match what the activity reads back.
   */
  private void startPay(ReqParams payParams) {
    String payChannel = payParams.payChannel;
    Bundle bundle = new Bundle();
    bundle.putSerializable("payParams", payParams);
    Intent intent;

    if (PayChannels.WX.getCode().equals(payChannel)) {
      intent = new Intent(ContextUtils.getApplication(), WeChatH5Activity.class);
    } else {
      intent = new Intent(ContextUtils.getApplication(), AlipayH5Activity.class);
    }

    intent.putExtras(bundle);
    // NEW_TASK is needed because the start comes from the application context rather than from an
    // activity.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    ContextUtils.getApplication().startActivity(intent);

  }


  /**
   * 检查SDK的集成
   *
   * @return boolean值，true表示初始化成功
   */
  public boolean checkSDKConfig() {
    boolean flag;
    NetworkChecker checker = NetworkChecker.InstanceHolder.INSTANCE;
    Context context = ContextUtils.getApplication();
    try {
      String[] requestedPermissions = context.getPackageManager()
          .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
      // Counts the entries of checker.permissions found among the manifest's requested
      // permissions, ignoring case. It breaks at the first match, so each entry counts at most
      // once. For example, with three required and two declared, matched is 2 and the check fails.
      // An app that requests no permissions has a null array; the exception that follows is caught
      // as a failure.
      Iterator<String> iterator = checker.permissions.iterator();
      int matched = 0;
      // 统计清单中已声明的所需权限数
      while (iterator.hasNext()) {
        String permission = iterator.next();
        for (String requested : requestedPermissions) {
          if (requested.equalsIgnoreCase(permission)) {
            matched++;
            break;
          }
        }
      }
      flag = matched == checker.permissions.size();
    } catch (Exception e) {
      Logger.error(e.getMessage());
      PayResultDispatcher.SingletonHolder.instance.notifyFail();
      flag = false;
    }
    if (!flag) {
      Toast.makeText(ContextUtils.getApplication(), "请在AndroidManifest中添加所需权限",
          Toast.LENGTH_SHORT).show();
      Logger.warn("权限验证校验失败");
    } else {
      Logger.info("权限验证校验成功");
      // The library loads only after the permission check passes. Throwable is caught because load
      // failures such as UnsatisfiedLinkError are errors, not exceptions.
      try {
        System.loadLibrary("pay-sdk-lib"); // 载入so动态库
      } catch (Throwable exception) {
        PayResultDispatcher.SingletonHolder.instance.notifyFail();
        Log.e("so_error", exception.getMessage());
        Logger.info("SDK加载动态库失败");
        Toast.makeText(ContextUtils.getApplication(), "加载动态库失败", Toast.LENGTH_SHORT).show();
        return false;
      }
    }
    return flag;
  }


  /**
   * 设置结果监听器
   */
  public PayApi setPayResultListener(PayResultListener listener) {
    // The listener is stored on the dispatcher singleton, so every payment shares it and each call
    // replaces it; returning this allows chaining into toPay.
    PayResultDispatcher.SingletonHolder.instance.listener = listener;
    return this;
  }

  /**
   * 发起一个支付请求（参数封装在ReqParams中）
   */
  public void toPay(ReqParams payParams) {
    Logger.info("SDK请求参数：%s", payParams);
    // The null test comes first so the field reads short-circuit. Any blank field aborts with a
    // toast and no dispatcher callback.
    if (payParams == null || StringUtils.isBlank(payParams.orderNo) || StringUtils
        .isBlank(payParams.payData) || StringUtils
        .isBlank(payParams.payType) || StringUtils.isBlank(payParams.payChannel)) {
      Toast.makeText(ContextUtils.getApplication(), "请传入支付请求参数",
          Toast.LENGTH_LONG).show();
      return;
    }

    if (!initSDK(payParams)) {
      Toast.makeText(ContextUtils.getApplication(), "SDK初始化失败，请根据对接文档检查后再发起调用",
          Toast.LENGTH_LONG).show();
      return;
    }

    startPay(payParams);
  }

  /**
   * 发起一个支付请求（参数分开传入）
   *
   * @param orderNo    订单号
   * @param payData    支付数据
   * @param payType    支付类型
   * @param payChannel 支付渠道
   */
  public void toPay(String orderNo, String payData, String payType, String payChannel) {

    if (StringUtils.isBlank(orderNo) || StringUtils
        .isBlank(payData) || StringUtils
        .isBlank(payType) || StringUtils.isBlank(payChannel)) {
      Toast.makeText(ContextUtils.getApplication(), "请传入支付请求参数",
          Toast.LENGTH_LONG).show();
      return;
    }

    // Builds the same ReqParams that the other overload receives, so both paths share initSDK and
    // startPay.
    ReqParams payParams = new ReqParams();
    payParams.orderNo = orderNo;
    payParams.payData = payData;
    payParams.payType = payType;
    payParams.payChannel = payChannel;

    if (!initSDK(payParams)) {
      Toast.makeText(ContextUtils.getApplication(), "SDK初始化失败，请根据对接文档检查后再发起调用",
          Toast.LENGTH_LONG).show();
      return;
    }

    startPay(payParams);
  }

}
