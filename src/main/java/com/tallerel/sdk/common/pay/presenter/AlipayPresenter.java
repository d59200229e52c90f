/*
 * Pays an order with the Alipay SDK's PayTask and reports the outcome to a PayView. start
 * schedules background message 16; its handler posts UI message 32 to show loading, runs the
 * blocking payV2 call with the order's payData, posts 34 to hide loading, and then posts the
 * result map as UI message 35. handleUiMessage turns the map's result status into success, cancel
 * or a failure text.
 */
package com.tallerel.sdk.common.pay.presenter;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tallerel.framework.utils.TextUtil;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.common.pay.entity.AlipayResult;
import com.tallerel.sdk.net.request.CreateOrderRequest;

import java.util.Map;

public class AlipayPresenter extends BasePayPresenter<BasePayPresenter.PayView>{
    public AlipayPresenter(PayView view, Activity activity, CreateOrderRequest request) {
        super(view, activity, request);
    }

    @Override
    public void start() {
        // Delay of 300 ms before handleBackgroundMessage receives message 16.
        sendEmptyBackgroundMessageDelayed(16, 300);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);

        if (msg.what == 16) {  // 调起支付宝支付
            String payData = payInfo.getPayData();
            sendEmptyUiMessage(32);
            PayTask alipay = new PayTask(activity);
            // payV2 blocks until the Alipay flow returns, which is why it runs in the background
            // handler; true lets the SDK show its own loading UI.
            Map<String, String> result = alipay.payV2(payData, true);

            // Loading is hidden before the result message is sent, so the view's result handlers
            // run with no dialog showing.
            sendEmptyUiMessage(34);
            Message result_msg = obtainUiMessage();
            result_msg.what = 35;
            result_msg.obj = result;
            result_msg.sendToTarget();
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);

        switch (msg.what) {
            case 32:
                mView.showLoading();
                break;
            case 34:
                mView.hideLoading();
                break;
            case 35:
                // A missing or non-Map result counts as a plain failure with the payFailed text.
                if (msg.obj == null || !(msg.obj instanceof Map)) {
                    String orderFailedMsg = activity != null ? activity.getString(ResourceIds.StringIds.payFailed) : null;
                    String msgs = TextUtil.join(orderFailedMsg,
                            activity != null ? activity.getString(ResourceIds.StringIds.messageSuffix) : null);
                    mView.onPayFailed(msgs);
                    break;
                }

                Map<String, String> map = (Map<String, String>) msg.obj;
                AlipayResult alipay_result = new AlipayResult(map);
                alipay_result.getResult();

                // Status "9000" means success and "6001" means user cancel. "8000" fails with the
                // payPending text and "6002" with the networkError text. Any other status,
                // including null, fails with payFailed. Each text has messageSuffix joined to it,
                // and when activity is null both parts are null.
                String resultStatus = alipay_result.getResultStatus();
                if (TextUtils.equals(resultStatus, "9000")) {
                    mView.onPaySuccess();
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    mView.onPayCancel();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    String orderFailedMsg = activity != null ? activity.getString(ResourceIds.StringIds.payPending) : null;
                    String msgs = TextUtil.join(orderFailedMsg,
                            activity != null ? activity.getString(ResourceIds.StringIds.messageSuffix) : null);
                    mView.onPayFailed(msgs);
                } else if (TextUtils.equals(resultStatus, "6002")) {
                    String orderFailedMsg = activity != null ? activity.getString(ResourceIds.StringIds.networkError) : null;
                    String msgs = TextUtil.join(orderFailedMsg,
                            activity != null ? activity.getString(ResourceIds.StringIds.messageSuffix) : null);
                    mView.onPayFailed(msgs);
                } else {
                    String orderFailedMsg = activity != null ? activity.getString(ResourceIds.StringIds.payFailed) : null;
                    String msgs = TextUtil.join(orderFailedMsg,
                            activity != null ? activity.getString(ResourceIds.StringIds.messageSuffix) : null);
                    mView.onPayFailed(msgs);
                }

                break;
            // For message 36, a String obj is used as the failure text; otherwise the joined
            // payFailed text is used.
            case 36:
                String errMsg;
                if(msg.obj instanceof String) {
                    errMsg = (String) msg.obj;
                } else {
                    String orderFailedMsg = activity != null ? activity.getString(ResourceIds.StringIds.payFailed) : null;
                    String msgs = TextUtil.join(orderFailedMsg,
                            activity != null ? activity.getString(ResourceIds.StringIds.messageSuffix) : null);
                    errMsg = msgs;
                }
                mView.onPayFailed(errMsg);

                break;
        }
    }
}
