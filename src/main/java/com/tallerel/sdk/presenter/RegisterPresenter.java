/*
 * Registers an account through one of two password requests and runs a 60-second verify-code
 * countdown. register picks the request by whether both a real name and an ID card are given, and
 * reports that choice back to the view. sendVerifyCode sends a PhoneBindRequest and, on success,
 * starts UI message 34, which handleUiMessage reschedules every second until 60 ticks.
 */
package com.tallerel.sdk.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.tallerel.framework.base.BaseWorkerPresenter;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.net.request.ChangePasswordRequest;
import com.tallerel.sdk.net.request.ChangePasswordRequest2;
import com.tallerel.sdk.net.request.PhoneBindRequest;
import com.tallerel.sdk.config.HttpClient;

public class RegisterPresenter extends BaseWorkerPresenter<RegisterPresenter.RegisterView> {

    /**
     * True only when the last register call had both realName and idCard non-empty; the callbacks
     * pass it to onRegisterSuccess as hasFullInfo.
     */
    private boolean hasExtraInfo;
    /**
     * Ticks counted since the last successful code send; reaching 60 ends the countdown.
     */
    private int countdownTicks;

    public RegisterPresenter(RegisterView view) {
        super(view);
    }

    @Override
    protected void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // Example: the immediate first tick raises the count to 1 and shows 59. After 59 more
        // ticks, one second apart, the count reaches 60, onCountdownFinished is called and no tick
        // is rescheduled.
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

    public void register(final String username, final String password,
                         final String phone, final String code,
                         final String realName, final String idCard) {
        // An empty or null realName or idCard selects ChangePasswordRequest2 with username,
        // password and phone only, so code is not sent; otherwise ChangePasswordRequest carries
        // all six values.
        if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idCard)) {
            hasExtraInfo = false;
            HttpClient.execute(new HttpClient.RequestTask<ChangePasswordRequest2>() {
                @Override
                protected ChangePasswordRequest2 doRequest() {
                    return new ChangePasswordRequest2().changePassword(username, password, phone);
                }
            }, new HttpClient.ResponseCallback<ChangePasswordRequest2>() {
                @Override
                protected void onFinish(ChangePasswordRequest2 result) {
                    // Success passes the returned user and the flag to the view; failure passes
                    // the server message.
                    if (result.isSuccess()) {
                        mView.onRegisterSuccess(result.getUserInfo(), hasExtraInfo);
                    } else {
                        mView.onRegisterFailed(result.getMessage());
                    }
                }
            });
        } else {
            hasExtraInfo = true;
            HttpClient.execute(new HttpClient.RequestTask<ChangePasswordRequest>() {
                @Override
                protected ChangePasswordRequest doRequest() {
                    return new ChangePasswordRequest().changePassword(username, password, phone, code, realName, idCard);
                }
            }, new HttpClient.ResponseCallback<ChangePasswordRequest>() {
                @Override
                protected void onFinish(ChangePasswordRequest result) {
                    if (result.isSuccess()) {
                        mView.onRegisterSuccess(result.getUserInfo(), hasExtraInfo);
                    } else {
                        mView.onRegisterFailed(result.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Sends the same PhoneBindRequest as PhoneBindPresenter.sendSmsCode; success resets the
     * counter and restarts the countdown.
     */
    public void sendVerifyCode(final String phone, final String regionCode, final String verifyCode, final int codeType) {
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
                    // The counter is reset and a pending tick dropped, so every successful send
                    // starts one full countdown.
                    countdownTicks = 0;
                    removeUiMessages(34);
                    sendEmptyUiMessage(34);
                } else {
                    mView.onSendCodeFailed(result.getMessage());
                }
            }
        });
    }

    public interface RegisterView {
        void onRegisterSuccess(UserInfo user, boolean hasFullInfo);
        void onRegisterFailed(String message);
        void onSendCodeSuccess();
        void onSendCodeFailed(String message);
        void onCountdownTick(int remainingSeconds);
        void onCountdownFinished();
    }
}
