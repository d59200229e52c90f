/*
 * Sends SMS verify codes and runs a 60-second countdown. sendCode either queues the send directly
 * or first looks up a phone through PhoneRequest. The send runs as a PhoneBindRequest on the
 * background handler (message 17), which answers with UI message 32 on success or 33 with the
 * error text. Message 32 resets elapsedSeconds and starts tick message 34, which is rescheduled
 * every second until 60.
 */
package com.tallerel.sdk.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.tallerel.framework.base.BaseWorkerPresenter;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.base.BaseResponsePackage;
import com.tallerel.sdk.config.HttpClient;
import com.tallerel.sdk.net.request.PhoneBindRequest;
import com.tallerel.sdk.net.request.PhoneRequest;
import com.tallerel.sdk.util.ResourceIds;

public class SmsCodePresenter extends BaseWorkerPresenter<SmsCodePresenter.SmsCodeView> {

    /**
     * Carries the four send arguments in a single Message obj from queueSendCode to the background
     * handler.
     */
    private static class SendCodeParams {
        String phone;
        String regionCode;
        String verifyCode;
        int codeType;
    }

    /**
     * Seconds counted since the last successful send; finishCountdown can push it to 60.
     */
    private int elapsedSeconds;

    public SmsCodePresenter(SmsCodeView view) {
        super(view);
    }

    private void queueSendCode(String phone, String regionCode, String verifyCode, int codeType) {
        SendCodeParams params = new SendCodeParams();
        params.phone = phone;
        params.regionCode = regionCode;
        params.verifyCode = verifyCode;
        params.codeType = codeType;
        Message msg = obtainBackgroundMessage();
        msg.what = 17;
        msg.obj = params;
        msg.sendToTarget();
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        // Only a SendCodeParams payload is handled, so other 17 messages are ignored. The request
        // runs here, and the result crosses back as message 32, or as 33 with the error text in
        // obj.
        if (msg.what == 17 && msg.obj != null && (msg.obj instanceof SendCodeParams)) {
            SendCodeParams params = (SendCodeParams) msg.obj;
            BaseResponsePackage request = new PhoneBindRequest().bindPhone(
                    params.phone, params.regionCode, params.verifyCode, params.codeType);
            if (request.isSuccess()) {
                sendEmptyUiMessage(32);
            } else {
                Message errorMsg = obtainUiMessage();
                errorMsg.what = 33;
                errorMsg.obj = request.getMessage();
                errorMsg.sendToTarget();
            }
        }
    }

    @Override
    protected void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 32:
                mView.onSendSuccess();
                // Resetting the count and removing any pending tick before posting 34 means
                // repeated successes never run two countdowns side by side.
                elapsedSeconds = 0;
                removeUiMessages(34);
                sendEmptyUiMessage(34);
                break;
            case 33:
                mView.onSendFailed((String) msg.obj);
                break;
            case 34:
                // The first tick shows 59 and the 59th shows 1; the tick that reaches 60 calls
                // onCountdownFinished without rescheduling.
                elapsedSeconds++;
                if (elapsedSeconds < 60) {
                    mView.onCountdownTick(60 - elapsedSeconds);
                    sendEmptyUiMessageDelayed(34, 1000L);
                } else {
                    mView.onCountdownFinished();
                }
                break;
        }
    }

    public void sendCode(final String phone, final String regionCode, final String verifyCode, final int codeType) {
        // With no verifyCode but a phone, the phone is looked up first; the returned phone is
        // shown through showCaptcha and then queued in the verifyCode slot. An empty lookup result
        // shows the no-bound-phone string and nothing is sent. Any other case queues the arguments
        // as given.
        if (TextUtils.isEmpty(verifyCode) && !TextUtils.isEmpty(phone)) {
            HttpClient.execute(new HttpClient.RequestTask<PhoneRequest>() {
                @Override
                protected PhoneRequest doRequest() {
                    return new PhoneRequest().queryPhone(phone);
                }
            }, new HttpClient.ResponseCallback<PhoneRequest>() {
                @Override
                protected void onFinish(PhoneRequest result) {
                    if (result.isSuccess()) {
                        if (!TextUtils.isEmpty(result.getPhone())) {
                            mView.showCaptcha(result.getPhone());
                            queueSendCode(phone, regionCode, result.getPhone(), codeType);
                        } else {
                            ToastUtil.show(ResourceIds.StringIds.NO_BOUND_PHONE);
                        }
                    } else {
                        // Prefixing with "" turns a null message into the text "null" instead of
                        // passing null to the toast.
                        String msg = "" + result.getMessage();
                        ToastUtil.show(msg);
                    }
                }
            });
            return;
        }
        queueSendCode(phone, regionCode, verifyCode, codeType);
    }

    public void finishCountdown() {
        // The next tick raises the count to 61, calls onCountdownFinished and schedules no further
        // tick; with no tick pending, nothing happens until a new send resets the count.
        elapsedSeconds = 60;
    }

    public interface SmsCodeView {
        void onSendSuccess();
        void onSendFailed(String message);
        void onCountdownTick(int remainingSeconds);
        void onCountdownFinished();
        void showCaptcha(String oldPhoneNumber);
    }
}
