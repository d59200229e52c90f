/*
 * Submits a real-name check for a SubmitView. submit stores the phone, code, password and token,
 * then queues message 16. The background handler posts showLoading, blocks on
 * RealNameRequest2.verifyRealName with the stored values, then posts onSubmitSuccess or
 * onSubmitFailed.
 */
package com.tallerel.sdk.presenter;

import android.os.Message;

import com.tallerel.framework.base.BaseWorkerPresenter;
import com.tallerel.sdk.net.request.RealNameRequest2;

public class SubmitPresenter extends BaseWorkerPresenter<SubmitPresenter.SubmitView> {
    /**
     * Read by the handler when it runs. The success Runnable reads password and token from these
     * fields at the moment it runs, rather than copying them.
     */
    private String phone, password, code, token;

    public SubmitPresenter(SubmitView view) {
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
                final RealNameRequest2 realNameRequest = new RealNameRequest2()
                        .verifyRealName(phone, code, password, token);
                if (realNameRequest.isSuccess()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Passes the submitted password and token back, along with the
                            // request's state and tip.
                            mView.onSubmitSuccess(password, token,
                                    realNameRequest.getState(), realNameRequest.getTip());
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mView.onSubmitFailed(realNameRequest.getMessage());
                        }
                    });
                }
            default:
                break;
        }
    }

    public void submit(String phone, String code, String password, String token) {
        this.phone = phone;
        this.code = code;
        this.password = password;
        this.token = token;
        sendEmptyBackgroundMessage(16);
    }

    public interface SubmitView {
        void showLoading();

        void onSubmitSuccess(String password, String token, int state, String tip);

        void onSubmitFailed(String msg);
    }
}
