/*
 * Toast helpers: every public method ends in showText, which drops empty text and does nothing
 * without an app context, and otherwise posts the toast to the main thread through
 * CallbackNotifier. show and showToast use the short duration; showMessage and showError use the
 * long one.
 */
package com.lorvetor.sdk.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.lorvetor.sdk.pay.CallbackNotifier;
import com.lorvetor.sdk.pay.SdkState;

/**
 * Toast提示, 可在任意线程调用, 在主线程显示; 空文本不提示.
 */
public class ToastUtil2 {

    public static void show(int resId) {
        // Without an app context the resource id can't be resolved, so nothing is shown.
        if (SdkState.getAppContext() != null) {
            show(SdkState.getAppContext().getString(resId));
        }
    }

    public static void show(final String msg) {
        showText(msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showToast(String msg) {
        show(msg);
    }

    /**
     * 较长时间显示的提示信息.
     */
    public static void showMessage(String msg) {
        showText(msg, Toast.LENGTH_LONG);
    }

    public static void showError(String msg) {
        showText(msg, Toast.LENGTH_LONG);
    }

    private static void showText(final String msg, final int duration) {
        if (TextUtils.isEmpty(msg) || SdkState.getAppContext() == null) {
            return;
        }
        CallbackNotifier.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The context is read again when the runnable runs on the main thread, not when
                // the toast was requested.
                Toast.makeText(SdkState.getAppContext(), msg, duration).show();
            }
        });
    }
}
