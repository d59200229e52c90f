/*
 * Submits a code with CodeRequest through HttpClient and turns the outcome into UI messages 1 and
 * 2, which handleUiMessage maps to onLoginSuccess and onLoginFailed.
 */
package com.tallerel.sdk.presenter;

import android.os.Message;

import com.tallerel.framework.base.BaseWorkerPresenter;
import com.tallerel.sdk.base.device.ExternalAppBridge;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.config.HttpClient;
import com.tallerel.sdk.net.request.CodeRequest;

public class LoginPresenter2 extends BaseWorkerPresenter<LoginPresenter2.LoginView> {

    public LoginPresenter2(LoginView view) {
        super(view);
    }

    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case 1:
                mView.onLoginSuccess();
                break;
            case 2:
                mView.onLoginFailed();
                break;
        }
    }

    /**
     * showLoading runs before the request. On success with a user, the user becomes current
     * through UserManager and a login event is sent, plus a register event only when
     * getIsNewUser() is 1; otherwise the server message is toasted and a failed login event is
     * sent.
     */
    public void loginWithToken(final String code) {
        mView.showLoading();
        HttpClient.execute(new HttpClient.RequestTask<CodeRequest>() {
            @Override
            protected CodeRequest doRequest() {
                return new CodeRequest().submitCode(code);
            }
        }, new HttpClient.ResponseCallback<CodeRequest>() {
            @Override
            protected void onFinish(CodeRequest result) {
                if (result.isSuccess() && result.getUserInfo() != null) {
                    UserManager.setUser(result.getUserInfo());
                    sendEmptyUiMessage(1);
                    ExternalAppBridge.sendLoginEvent(true);
                    if (result.getUserInfo().getIsNewUser() == 1) {
                        ExternalAppBridge.sendRegisterEvent(true);
                    }
                } else {
                    showToast(result.getMessage());
                    sendEmptyUiMessage(2);
                    ExternalAppBridge.sendLoginEvent(false);
                }
            }
        });
    }

    public interface LoginView {
        void onLoginSuccess();
        void onLoginFailed();
        void showLoading();
    }
}
