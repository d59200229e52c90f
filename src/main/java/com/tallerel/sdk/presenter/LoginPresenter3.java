/*
 * login actually runs a password change. It stores the username, password and SMS code, shows
 * loading, and queues message 16. The background handler calls
 * ChangePasswordRequest2.changePassword with the stored values, then posts onLoginSuccess with the
 * returned user info or onLoginFailed with the request's message.
 */
package com.tallerel.sdk.presenter;

import android.os.Message;

import com.tallerel.framework.base.BaseWorkerPresenter;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.net.request.ChangePasswordRequest2;

public class LoginPresenter3 extends BaseWorkerPresenter<LoginPresenter3.LoginView> {
    /**
     * Shared between login and the handler. A later login made before message 16 runs overwrites
     * them for every queued request.
     */
    private String username;
    private String password;
    private String smsCode;

    public LoginPresenter3(LoginView view) {
        super(view);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case 16:
                final ChangePasswordRequest2 request = new ChangePasswordRequest2()
                        .changePassword(username, password, smsCode);
                if (request.isSuccess()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mView.onLoginSuccess(request.getUserInfo());
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mView.onLoginFailed(request.getMessage());
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    public void login(String username, String password, String smsCode) {
        this.username = username;
        this.password = password;
        this.smsCode = smsCode;
        // Loading is shown on the caller's thread before the message is queued, not posted from
        // the handler.
        mView.showLoading();
        sendEmptyBackgroundMessage(16);
    }

    public interface LoginView {
        void onLoginSuccess(UserInfo userInfo);

        void onLoginFailed(String msg);

        void showLoading();
    }
}
