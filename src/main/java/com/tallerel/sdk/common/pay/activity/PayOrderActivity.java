/*
 * Runs one payment in a transparent, full-screen, title-less activity: it obtains an order, hands
 * it to a payment presenter chosen by the order's pay type, and finishes with a result Intent for
 * the caller. In onCreate, channel 99999 goes straight to CreateOrderPresenter and every other
 * channel starts OrderPresenter. The presenters report back through the PayView and PaymentView
 * methods this class implements, and the outcomes shown here end in finishWithResult. The static
 * isPaying flag is set in onCreate and cleared in onDestroy. onActivityResult and onResume are
 * forwarded to the active payment presenter.
 */
package com.tallerel.sdk.common.pay.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.view.IpaynowLoading;
import com.tallerel.framework.base.BaseActivity;
import com.tallerel.framework.utils.TextUtil;
import com.tallerel.sdk.base.device.ExternalAppBridge;
import com.tallerel.sdk.pay.PayLauncher;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.common.core.RemoteConfig;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.entity.ServiceInfo;
import com.tallerel.sdk.common.pay.presenter.AlipayPresenter;
import com.tallerel.sdk.common.pay.presenter.AlipaySdkPresenter;
import com.tallerel.sdk.common.pay.presenter.BasePayPresenter;
import com.tallerel.sdk.common.pay.presenter.CreateOrderPresenter;
import com.tallerel.sdk.common.pay.presenter.IpaynowPresenter;
import com.tallerel.sdk.common.pay.presenter.OrderPresenter;
import com.tallerel.sdk.common.pay.presenter.WeiXinPluginPresenter;
import com.tallerel.sdk.common.pay.presenter.WeixinH5Presenter;
import com.tallerel.sdk.common.pay.presenter.WxPayPresenter;
import com.tallerel.sdk.net.request.CreateOrderRequest;
import com.tallerel.sdk.ui.activity.OnlineControlIdentityActivity;
import com.tallerel.sdk.dialog.MessageDialog;

public class PayOrderActivity extends BaseActivity implements OrderPresenter.PaymentView, BasePayPresenter.PayView, CreateOrderPresenter.PayCallback {
    public static boolean isPaying = false;
    /**
     * Read from the remote ServiceInfo in onCreate; stays null when no ServiceInfo is configured
     * and is then passed as null to the chat call.
     */
    private String serviceCode;
    private String serviceToken;
    /**
     * The ipaynow plugin's default loading dialog, created in initPlugin, shared with
     * IpaynowPresenter and dismissed in onDestroy if it is still showing.
     */
    private IpaynowLoading loading;
    private OrderPresenter initPresenter;
    private CreateOrderPresenter orderPresenter;
    /**
     * Null until onOrderCreated picks a presenter, so forwarding from onActivityResult and
     * onResume does nothing before then.
     */
    private BasePayPresenter payPresenter;
    /**
     * Result 4 is the code used for paths that close the payment, the same as onPayClosed; the
     * message falls back to "unknown msg".
     */
    private final View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finishWithResult(4, null);
        }
    };

    /**
     * Used by the dialog for server code 200017: calls AppUtil.openQqChat with the service code
     * and token, then closes with result 4.
     */
    private final View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtil.openQqChat(serviceCode, serviceToken);
            finishWithResult(4, null);
        }
    };

    /**
     * Must run before any presenter starts, because IpaynowPresenter receives the loading object
     * created here; the dialog text is payLoading joined with messageSuffix.
     */
    private void initPlugin() {
        IpaynowPlugin iPaynowPlugin = IpaynowPlugin.getInstance().init(this);
        iPaynowPlugin.unCkeckEnvironment();
        loading = iPaynowPlugin.getDefaultLoading();
        String loadMsg = TextUtil.join(getString(ResourceIds.StringIds.payLoading),
                getString(ResourceIds.StringIds.messageSuffix));
        loading.setLoadingMsg(loadMsg);
    }

    @Override
    protected int getLayoutResId() {
        // Returns 0, so the activity has no layout of its own and only shows dialogs over its
        // transparent window.
        return 0;
    }

    /**
     * Result codes used here are 1 success, 2 failure, 3 user cancel and 4 closed; only 1 and 2
     * send a purchase event with the real money amount. A null msg becomes "unknown msg".
     * setResult always gets RESULT_OK, and the outcome travels in pay_result together with
     * pay_msg, pay_outorderid and pay_type.
     */
    protected void finishWithResult(int result, String msg) {
        int fen = PayLauncher.getPayInfo().getRealMoney();
        if (result == 1) {
            ExternalAppBridge.sendPurchaseEvent(PayLauncher.getPayChannel(), true, fen);
        } else if (result == 2) {
            ExternalAppBridge.sendPurchaseEvent(PayLauncher.getPayChannel(), false, fen);
        }

        if (msg == null)
            msg = "unknown msg";

        Intent data = new Intent();
        data.putExtra("pay_result", result);
        data.putExtra("pay_msg", msg);
        data.putExtra("pay_outorderid", PayLauncher.getOrderId());
        data.putExtra("pay_type", PayLauncher.getPayChannel());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onPayClosed() {
        finishWithResult(4, null);
    }

    /**
     * Passes the result on to the payment presenter, so a presenter that started another activity
     * can read its outcome.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (payPresenter != null) {
            payPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and flags are set before super.onCreate, because a title-less window
        // has to be requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        // PayLauncher refuses a second launch while this is set; onDestroy clears it.
        isPaying = true;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // setFinishOnTouchOutside exists from API 11; it keeps a touch outside the transparent
        // window from ending the screen without a result.
        if (Build.VERSION.SDK_INT >= 11) {
            setFinishOnTouchOutside(false);
        }

        ServiceInfo serviceInfo = RemoteConfig.getInstance().getServiceInfo();
        if (serviceInfo != null) {
            serviceCode = serviceInfo.getServiceCode();
            serviceToken = serviceInfo.getServiceToken();
        }

        initPlugin();

        initPresenter = new OrderPresenter(this);
        orderPresenter = new CreateOrderPresenter(this, this);
        orderPresenter.setCallback(this);
        // Channel 99999 skips OrderPresenter and creates the order directly, with the pay report
        // flag set to -1; its server errors come back through onError because setCallback(this)
        // was called just above.
        if (PayLauncher.getPayChannel() == 99999) {
            SdkRuntime.setPayReportFlag(-1);
            orderPresenter.start();
        } else {
            initPresenter.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // WeixinH5Presenter queries the order here, after the WeChat H5 page returns.
        if (payPresenter != null) {
            payPresenter.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the loading dialog here matters, because a dialog still showing when its
        // activity is destroyed leaks its window.
        isPaying = false;
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    @Override
    public void onPayCancel() {
        String cancelMsg = TextUtil.join(getString(ResourceIds.StringIds.payCancelled),
                getString(ResourceIds.StringIds.messageSuffix));
        finishWithResult(3, cancelMsg);
    }

    @Override
    public void onPayFailed(String msg) {
        finishWithResult(2, msg);
    }

    @Override
    public void hideLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void showLoading() {
        if (loading == null || loading.isShowing()) {
            return;
        }
        loading.show();
    }

    @Override
    public void onOrderCreated(CreateOrderRequest orderRequest) {
        // Stores the server's real amount before the checkout event is sent, so the later purchase
        // event in finishWithResult reports this same amount.
        PayLauncher.getPayInfo().setRealMoney(orderRequest.getMoneyReal());
        ExternalAppBridge.sendCheckOutEvent(true, PayLauncher.getPayInfo().getRealMoney());

        int payType = orderRequest.getPayType();
        // The channel is overwritten with the order's pay type, so pay_type in the result Intent
        // and the purchase event both use it.
        PayLauncher.setPayChannel(payType);

        // 分发支付渠道
        if (payType == 2) {
            payPresenter = new AlipayPresenter(this, this, orderRequest);
        } else if (payType == 13 || payType == 12) {
            payPresenter = new IpaynowPresenter(this, this, orderRequest, loading);
        } else if (payType == 20 || payType == 16) {
            payPresenter = new WeiXinPluginPresenter(this, this, orderRequest);
        } else if (payType == 21) {
            payPresenter = new WxPayPresenter(this, this, orderRequest);
        } else if (payType == 23) {
            payPresenter = new AlipaySdkPresenter(this, this, orderRequest);
        } else if (payType == 24) {
            payPresenter = new WeixinH5Presenter(this, this, orderRequest);
        }

        // A pay type with no matching branch, for example 5, leaves payPresenter null and finishes
        // with result 2 and a "(unknow paytype)" message.
        if (payPresenter != null) {
            payPresenter.start();
        } else {
            String payFailedMsg = String.format("%s(unknow paytype)",
                    getString(ResourceIds.StringIds.payFailed));
            String msg = TextUtil.join(payFailedMsg, getString(ResourceIds.StringIds.messageSuffix));
            finishWithResult(2, msg);
        }
    }

    @Override
    public void onOrderFailed(int code, String errMsg) {
        // Codes 200018 and 200019 open OnlineControlIdentityActivity with fcm type 2 or 1
        // respectively and the server text as the tip, then close with result 4. Code 200017 shows
        // a dialog and keeps the activity open until one of its buttons ends it with result 4. Any
        // other code fails with result 2 and sends a failed checkout event using getMoney rather
        // than the real amount.
        if (code == 200018 || code == 200019) {
            int type = code == 200018 ? 2 : 1;
            Intent intent = new Intent(this, OnlineControlIdentityActivity.class);
            intent.putExtra("key_fcm_type", type);
            intent.putExtra("key_fcm_tip", errMsg);
            startActivity(intent);
            finishWithResult(4, null);
        } else if (code == 200017) {
            MessageDialog dialog = new MessageDialog(this, errMsg);
            dialog.setCancelClickListener(getString(ResourceIds.StringIds.cancelButton), cancelClickListener);
            dialog.setConfirmClickListener(getString(ResourceIds.StringIds.confirmButton), confirmClickListener);
            dialog.show();
        } else {
            finishWithResult(2, errMsg);
            ExternalAppBridge.sendCheckOutEvent(false, PayLauncher.getPayInfo().getMoney());
        }
    }

    @Override
    public void onPaySuccess() {
        String successMsg = TextUtil.join(getString(ResourceIds.StringIds.paySuccess),
                getString(ResourceIds.StringIds.messageSuffix));
        finishWithResult(1, successMsg);
    }

    /**
     * Receives CreateOrderPresenter errors and routes them through onOrderFailed, so codes such as
     * 200017 get the same dialog and identity screen.
     */
    @Override
    public void onError(int errCode, String errMsg) {
        onOrderFailed(errCode, errMsg);
    }
}
