/*
 * Binds a phone for an account and runs a 60-second resend countdown. sendSmsCode sends a
 * PhoneBindRequest and, on success, starts the countdown by posting UI message 34. handleUiMessage
 * then reschedules 34 every second while countdownTicks is below 60. bindPhone logs in with a
 * password and caches the returned user.
 */
package com.tallerel.sdk.presenter;

import android.os.Message;

import com.tallerel.framework.base.BaseWorkerPresenter;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.user.UserCache;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.config.HttpClient;
import com.tallerel.sdk.net.request.PasswordLoginRequest;
import com.tallerel.sdk.net.request.PhoneBindRequest;

public class PhoneBindPresenter extends BaseWorkerPresenter<PhoneBindPresenter.PhoneBindView> {

    /**
     * Seconds counted since the last successful code send; it is reset to 0 there.
     */
    private int countdownTicks;

    public PhoneBindPresenter(PhoneBindView view) {
        super(view);
    }

    @Override
    protected void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // Each tick adds one and shows 60 minus the count: the immediate first tick shows 59 and
        // the 59th shows 1. The 60th, about 59 seconds after the send, calls onCountdownFinished
        // and stops rescheduling.
        if (msg.what == 34) {
            countdownTicks++;
            if (countdownTicks < 60) {
                mView.onCountdownTick(60 - countdownTicks);
                sendEmptyUiMessageDelayed(34, 1000L);
            } else {
                mView.onCountdownFinished();
            }
        }
    }

    /**
     * The request is built from username, password and code only. On success the user is saved to
     * the cache and passed to onBindSuccess; on failure the server message is toasted.
     */
    public void bindPhone(final String phone, final String username, final String password, final String code) {
        mView.showLoading();
        HttpClient.execute(new HttpClient.RequestTask<PasswordLoginRequest>() {
            @Override
            protected PasswordLoginRequest doRequest() {
                return new PasswordLoginRequest().loginWithPassword(username, password, code);
            }
        }, new HttpClient.ResponseCallback<PasswordLoginRequest>() {
            @Override
            protected void onFinish(PasswordLoginRequest result) {
                if (result.isSuccess() && result.getUserInfo() != null) {
                    // The password flag is set to 1 on the user before it is saved to the cache.
                    result.getUserInfo().setIsPassword(1);
                    UserCache.saveUserFile(result.getUserInfo());
                    mView.onBindSuccess(result.getUserInfo());
                } else {
                    ToastUtil.show(result.getMessage());
                    mView.onBindFailed();
                }
            }
        });
    }

    /**
     * All four arguments go to PhoneBindRequest.bindPhone; only success starts the countdown, and
     * failure passes the server message to onSendCodeFailed.
     */
    public void sendSmsCode(final String phone, final String regionCode, final String verifyCode, final int codeType) {
        HttpClient.execute(new HttpClient.RequestTask<PhoneBindRequest>() {
            @Override
            protected PhoneBindRequest doRequest() {
                return new PhoneBindRequest().bindPhone(phone, regionCode, verifyCode, codeType);
            }
        }, new HttpClient.ResponseCallback<PhoneBindRequest>() {
            @Override
            protected void onFinish(PhoneBindRequest result) {
                if (result.isSuccess()) {
                    mView.onSendCodeSuccess();
                    // The counter is reset and a pending tick dropped, so a new send restarts the
                    // full 60 seconds with one countdown.
                    countdownTicks = 0;
                    removeUiMessages(34);
                    sendEmptyUiMessage(34);
                } else {
                    mView.onSendCodeFailed(result.getMessage());
                }
            }
        });
    }

    public interface PhoneBindView {
        void showLoading();
        void onBindSuccess(UserInfo user);
        void onBindFailed();
        void onSendCodeSuccess();
        void onSendCodeFailed(String message);
        void onCountdownTick(int remainingSeconds);
        void onCountdownFinished();
    }
}
