/*
 * Runs an SMS login with three third-party values on the background handler as message 16 and
 * reports the result to the view on the UI thread.
 */
package com.tallerel.sdk.presenter;

import android.os.Message;

import com.tallerel.framework.base.BaseWorkerPresenter;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.net.request.SmsLoginRequest;

public class OneKeyLoginPresenter extends BaseWorkerPresenter<OneKeyLoginPresenter.OneKeyLoginView> {

    /**
     * Set by startOneKeyLogin just before message 16 is sent and read when that message is
     * handled; a second call before then replaces them.
     */
    private String thirdPartyId;
    private String thirdPartyToken;
    private String thirdPartyType;

    public OneKeyLoginPresenter(OneKeyLoginView view) {
        super(view);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        if (msg.what == 16) {
            final SmsLoginRequest request = new SmsLoginRequest().loginWithSms(thirdPartyId, thirdPartyToken, thirdPartyType);
            // Success hands the request's user to onOneKeyLoginSuccess; any other outcome hands
            // its message to onOneKeyLoginFailed, both posted to the UI thread.
            if (request.isSuccess()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mView.onOneKeyLoginSuccess(request.getUserInfo());
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mView.onOneKeyLoginFailed(request.getMessage());
                    }
                });
            }
        }
    }

    public void startOneKeyLogin(String thirdPartyId, String thirdPartyToken, String thirdPartyType) {
        this.thirdPartyId = thirdPartyId;
        this.thirdPartyToken = thirdPartyToken;
        this.thirdPartyType = thirdPartyType;
        mView.showOneKeyLoading();
        sendEmptyBackgroundMessage(16);
    }

    public interface OneKeyLoginView {
        void onOneKeyLoginSuccess(UserInfo user);
        void onOneKeyLoginFailed(String message);
        void showOneKeyLoading();
    }
}
