/*
 * Runs ConfigRequest on the background handler when a logout is requested, then calls onLogout
 * through UI message 1.
 */
package com.tallerel.sdk.presenter;

import android.os.Message;

import com.tallerel.framework.base.BaseWorkerPresenter;
import com.tallerel.sdk.net.request.ConfigRequest;

public class LogoutPresenter extends BaseWorkerPresenter<LogoutPresenter.LogoutView> {

    public LogoutPresenter(LogoutView view) {
        super(view);
    }

    public void requestLogout() {
        sendEmptyBackgroundMessage(17);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        // The request's result is not read, so onLogout follows whatever the request returns.
        if (msg.what == 17) {
            new ConfigRequest().request();
            sendEmptyUiMessage(1);
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        if (msg.what == 1) {
            mView.onLogout();
        }
    }

    public interface LogoutView {
        void onLogout();
    }
}
