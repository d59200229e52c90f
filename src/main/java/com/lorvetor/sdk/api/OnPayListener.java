/*
 * Success gets a data Bundle, failure gets a message, and cancel gets no arguments.
 */
package com.lorvetor.sdk.api;

import android.os.Bundle;

/**
 * 支付回调, 由CallbackNotifier在主线程中通知.
 */
public interface OnPayListener {
    void onPaySuccess(Bundle data);

    void onPayFailed(String message);

    void onPayCancel();
}
