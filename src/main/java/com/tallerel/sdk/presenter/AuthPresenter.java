/*
 * Sends a bind-phone request built from four fields and reports the outcome to an AuthView.
 * authenticate stores the inputs and queues message 16. The background handler posts showLoading,
 * blocks on BindPhoneRequest.bindPhone, then posts onAuthSuccess with the returned user info or
 * onAuthFailed with the request's message.
 */
package com.tallerel.sdk.presenter;

import android.os.Message;

import com.tallerel.framework.base.BaseWorkerPresenter;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.net.request.BindPhoneRequest;

public class AuthPresenter extends BaseWorkerPresenter<AuthPresenter.AuthView> {
    /**
     * Written by authenticate and read later by the handler. A second call made before message 16
     * runs replaces them, so every queued request uses the latest values.
     */
    private String realName;
    private String idNumber;
    private String phone;
    private String code;

    public AuthPresenter(AuthView view) {
        super(view);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case 16:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mView.showLoading();
                    }
                });
                // Blocks until the request returns; only then is an outcome callback posted.
                final BindPhoneRequest bindPhoneRequest = new BindPhoneRequest()
                        .bindPhone(realName, idNumber, phone, code);
                if (bindPhoneRequest.isSuccess()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mView.onAuthSuccess(bindPhoneRequest.getUserInfo());
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mView.onAuthFailed(bindPhoneRequest.getMessage());
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    public void authenticate(String realName, String idNumber, String phone, String code) {
        this.realName = realName;
        this.idNumber = idNumber;
        this.phone = phone;
        this.code = code;
        sendEmptyBackgroundMessage(16);
    }

    public interface AuthView {
        void onAuthSuccess(UserInfo info);

        void onAuthFailed(String msg);

        void showLoading();
    }
}
