/*
 * Schedules work on the main thread through one Handler and delivers login and pay results by
 * posting tasks that look up the current listener in SdkState. A listener registered or cleared
 * between a notify call and the task's run therefore gets or misses that result. When no listener
 * is set, the result is dropped without retry.
 */
package com.lorvetor.sdk.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lorvetor.sdk.api.OnLoginListener;
import com.lorvetor.sdk.api.OnPayListener;
import com.lorvetor.sdk.bridge.UserInfo;

/**
 * Runs work on the main thread and hands login and pay results to the listeners kept in SdkState.
 * Listeners are read when the posted task runs.
 */
public class CallbackNotifier {
    /**
     * Bound to the main Looper when the class loads, so it can be used from any thread and always
     * runs its tasks on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        // post always defers, even on the main thread, so the task runs after the current message
        // finishes.
        mainHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Runs at once when called on the main thread, else posts.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        // Unlike runOnUiThread, this always posts, even when called from the main thread.
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void notifyLoginSuccess(final UserInfo userInfo) {
        post(new Runnable() {
            @Override
            public void run() {
                // A null listener means the result is simply discarded.
                OnLoginListener listener = SdkState.getLoginListener();
                if (listener != null) {
                    listener.onLoginSuccess(userInfo);
                }
            }
        });
    }

    public static void notifyLoginFailed(final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                OnLoginListener listener = SdkState.getLoginListener();
                if (listener != null) {
                    listener.onLoginFailed(message);
                }
            }
        });
    }

    /**
     * The bundle carries the game's order id under "orderId".
     */
    public static void notifyPaySuccess() {
        // The order id is read now, at notify time, so a later change in PayHelper does not alter
        // the Bundle this task delivers.
        final Bundle data = new Bundle();
        data.putString("orderId", PayHelper.getInstance().getOrderId());
        post(new Runnable() {
            @Override
            public void run() {
                OnPayListener listener = SdkState.getPayListener();
                if (listener != null) {
                    listener.onPaySuccess(data);
                }
            }
        });
    }

    public static void notifyPayFailed(final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                OnPayListener listener = SdkState.getPayListener();
                if (listener != null) {
                    listener.onPayFailed(message);
                }
            }
        });
    }

    public static void notifyPayCancel() {
        post(new Runnable() {
            @Override
            public void run() {
                OnPayListener listener = SdkState.getPayListener();
                if (listener != null) {
                    listener.onPayCancel();
                }
            }
        });
    }
}
