/*
 * Runs a real-name SMS verification on the background thread and checks an existing name binding
 * through HttpClient. startVerify stores phone, SMS code, token and ticket under the object lock
 * and posts 0x10. handleBackgroundMessage copies those values under the same lock, shows loading
 * on the UI thread, and sends the request. It then reports success with the token and ticket, or
 * shows the error message. checkBindStatus reports to the view only when its request succeeds with
 * state 1.
 */
package com.tallerel.sdk.presenter;

import android.os.Message;

import com.tallerel.framework.base.BaseWorkerPresenter;
import com.tallerel.sdk.config.HttpClient;
import com.tallerel.sdk.config.HttpClient.RequestTask;
import com.tallerel.sdk.config.HttpClient.ResponseCallback;
import com.tallerel.sdk.net.request.RealNameRequest2;
import com.tallerel.sdk.net.request.RealNameVerifyRequest;

public class SmsVerifyPresenter extends BaseWorkerPresenter<SmsVerifyPresenter.SmsVerifyView> {

    /**
     * Handoff fields written by startVerify and read on the background thread, both times inside
     * synchronized(this).
     */
    private String phone;
    private String smsCode;
    private String token;
    private String ticket;

    public SmsVerifyPresenter(SmsVerifyView view) {
        super(view);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case 0x10:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mView.showLoading();
                    }
                });
                final String reqPhone;
                final String reqSmsCode;
                final String reqToken;
                final String reqTicket;
                // Copying under the lock yields one consistent set of four values even if
                // startVerify is called again while this request runs. The UI callbacks below use
                // these copies too.
                synchronized (this) {
                    reqPhone = phone;
                    reqSmsCode = smsCode;
                    reqToken = token;
                    reqTicket = ticket;
                }
                final RealNameRequest2 req = new RealNameRequest2().verifyRealName(reqPhone, reqSmsCode, reqToken, reqTicket);
                if (req.isSuccess()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Reports the token and ticket that were sent, not values from the
                            // response.
                            mView.onVerifySuccess(reqToken, reqTicket);
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mView.showError(req.getMessage());
                        }
                    });

                }
                break;
        }
    }

    public void startVerify(String phone, String smsCode, String token, String ticket) {
        synchronized (this) {
            this.phone = phone;
            this.smsCode = smsCode;
            this.token = token;
            this.ticket = ticket;
        }
        sendEmptyBackgroundMessage(0x10);
    }

    public void checkBindStatus(final String name, final String id) {
        HttpClient.execute(new RequestTask<RealNameVerifyRequest>() {
            @Override
            protected RealNameVerifyRequest doRequest() {
                return new RealNameVerifyRequest().verify(name, id);
            }
        }, new ResponseCallback<RealNameVerifyRequest>() {
            @Override
            protected void onFinish(RealNameVerifyRequest result) {
                if (result.isSuccess()) {
                    // Any other state, or a failed request, leaves the view untouched, and no
                    // error is shown.
                    if (result.getState() == 1) {
                        mView.showBindStatus(result.getName(), result.getIdcard());
                    }
                }
            }
        });
    }

    public interface SmsVerifyView {

        void showLoading();

        void showBindStatus(String name, String id);

        void showError(String error);

        void onVerifySuccess(String token, String ticket);
    }
}
