/*
 * Creates a coin-paid order on the server for the payment held by PayLauncher and reports the
 * outcome. start schedules background message 16. That handler shows loading, builds a
 * CoinOrderRequest from UserManager and PayLauncher data, hides loading and stores the returned
 * order id. It then posts UI message 35 on success, or 36 with the server code and message on
 * failure. Success goes to onPaySuccess with no third-party payment step; a failure goes to the
 * PayCallback when one is set and to onPayFailed otherwise.
 */
package com.tallerel.sdk.common.pay.presenter;

import android.app.Activity;
import android.os.Message;
import android.util.Log;

import com.tallerel.framework.utils.TextUtil;
import com.tallerel.sdk.pay.PayLauncher;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.net.request.CoinOrderRequest;

public class CreateOrderPresenter extends BasePayPresenter<BasePayPresenter.PayView> {
    private PayCallback callback;

    public CreateOrderPresenter(PayView view, Activity activity) {
        // Passes a null order to the base class, because this presenter creates the order itself.
        super(view, activity, null);
    }

    @Override
    public void start() {
        sendEmptyBackgroundMessageDelayed(16, 300);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);

        if (msg.what == 16) {  // 请求订单信息
            sendEmptyUiMessage(32);

            String accountId = UserManager.getUserId();
            // The user name, not a token, fills the accountToken slot; sessionToken holds the
            // login token.
            String accountToken = UserManager.getUserName();
            String sessionToken = UserManager.getToken();
            long appid = SdkRuntime.getAppId();
            int coinAmount = (int)PayLauncher.getPayInfo().getCoinOfMoney();
            String ourOrderId = PayLauncher.getPayInfo().getOrderId();
            String serverId = PayLauncher.getPayInfo().getServerId();
            String serverName = PayLauncher.getPayInfo().getServerName();
            String roleId = PayLauncher.getPayInfo().getRoleId();
            String roleName = PayLauncher.getPayInfo().getRoleName();
            String coupon = PayLauncher.getPayInfo().getCoupon();
            String roleLevel=PayLauncher.getPayInfo().getRoleLevel();
            String ext = PayLauncher.getPayInfo().getExt();

            // The call completes inside this background handler, so success, code, message and
            // order id can be read right after it returns.
            CoinOrderRequest request = new CoinOrderRequest()
                    .createCoinOrder(accountToken, sessionToken, appid, 1, coinAmount,
                            ourOrderId, serverId, roleId,roleName, coupon, ext, accountId,serverName,roleLevel);

            sendEmptyUiMessage(34);

            // The order id is stored before the success check, so the result Intent later carries
            // whatever id the server returned, even on failure.
            PayLauncher.setOrderId(request.getOrderId());

            // On success, the user's local coin balance is replaced with the amount the server
            // returns.
            if (request.isSuccess()) {  // 请求成功
                //同步余额
                UserManager.getUser().setCoin((float)request.getCoinAmount());
                Message result_msg = obtainUiMessage();
                result_msg.what = 35;
                result_msg.sendToTarget();
            } else {
                Message errMsg = obtainUiMessage();
                errMsg.what = 36;
                errMsg.obj = request.getMessage();
                // arg1 carries the server error code, so PayCallback.onError can branch on it;
                // PayOrderActivity reacts to 200017, 200018 and 200019.
                errMsg.arg1 = request.getCode();
                errMsg.sendToTarget();
            }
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
                mView.onPaySuccess();
                break;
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
               Log.e("paylog","msg.arg1, errMsg="+msg.arg1+",,,,"+errMsg);
                Log.e("paylog","mCallBack="+callback);
                // With a callback set, only the callback is told and onPayFailed is skipped;
                // without one, the error code is dropped and only the text reaches the view.
                if(callback != null){
                    callback.onError(msg.arg1, errMsg);
                } else {
                    mView.onPayFailed(errMsg);
                }

                break;
        }
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    public interface PayCallback {
        void onError(int errCode, String errMsg);
    }
}
