/*
 * Sends a bind-account request on a worker thread and reports the result to the view. submitLogin
 * stores its four inputs in fields and posts background message 16. The handler for that message
 * reads the fields, runs a ChangePasswordRequest, and posts progress, success or failure to the
 * view with runOnUiThread. The inputs travel through fields rather than in the message, so a
 * second submitLogin made before the handler runs replaces the values the first call would have
 * sent.
 */
package com.tallerel.sdk.presenter;

import android.os.Message;

import com.tallerel.framework.base.BaseWorkerPresenter;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.net.request.ChangePasswordRequest;

public class BindAccountPresenter extends BaseWorkerPresenter<BindAccountPresenter.BindAccountView> {

    private String userName;
    private String password;
    private String smsCode;
    private String deviceId;

    public BindAccountPresenter(BindAccountView view) {
        super(view);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            // submit request
            case 16: {
                // The progress call is posted before the request starts, so the view can show
                // progress while the request blocks this worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mView.showProgress();
                    }
                });
                // The request is declared final so the Runnables below can capture it. Its result
                // is read straight after this call. The second and third arguments are passed as
                // empty strings.
                final ChangePasswordRequest request = new ChangePasswordRequest().changePassword(userName,"", "", password, smsCode, deviceId);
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
            }
        }
    }

    public void submitLogin(String userName, String password, String smsCode, String deviceId) {
        this.userName = userName;
        this.password = password;
        this.smsCode = smsCode;
        this.deviceId = deviceId;
        // The fields must be set before message 16 is sent, because the background case reads them
        // rather than the message.
        sendEmptyBackgroundMessage(16);
    }

    public interface BindAccountView {
        void showProgress();

        void onLoginSuccess(UserInfo userInfo);

        void onLoginFailed(String message);
    }

}
