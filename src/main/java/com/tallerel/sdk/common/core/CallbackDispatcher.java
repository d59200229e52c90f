/*
 * Moves SDK result notifications onto the main thread. Each notify method posts a Runnable through
 * the shared main-looper Handler. When the Runnable runs, it fetches the listener from SdkRuntime,
 * so the listener registered at run time gets the call, not the one registered at post time.
 * Listener exceptions are caught and printed, so a throwing callback does not escape into the main
 * looper. On login success the code first checks identity verification, then either broadcasts a
 * real-name request or broadcasts sub-account success and calls the login listener.
 */
package com.tallerel.sdk.common.core;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.sdk.api.OnLoginListener;
import com.tallerel.sdk.api.OnPayListener;
import com.tallerel.sdk.api.OnPaymentListener;
import com.tallerel.sdk.common.user.UserManager;

/**
 * 回调调度器
 * 负责把业务层的异步回调统一切回主线程触发。
 */
public final class CallbackDispatcher {
	/**
	 * Created on the main Looper, so every posted task runs on the UI thread whichever thread
	 * called the notify method.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * 切回主线程执行 Runnable
	 */
	public static void runOnMainThread(Runnable runnable) {
		mainHandler.post(runnable);
	}
	
	/**
	 * 支付成功回调
	 */
	public static void notifyPaySuccess(final String result) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				OnPayListener listener = SdkRuntime.getPayListener();
				if (listener != null) {
					try {
						listener.onPaySuccess(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * 支付失败回调
	 * @param orderId 仅传给 {@link OnPaymentListener}
	 */
	public static void notifyPayFailed(final String orderId, final String msg) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				OnPayListener listener = SdkRuntime.getPayListener();
				if (listener != null) {
					try {
						// Each callback has its own try block, so if the plain message callback
						// throws, the orderId variant below still runs.
						listener.onPayFailed(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A listener that also implements OnPaymentListener gets both failure
					// callbacks: first the message-only one, then the one carrying orderId.
					if (listener instanceof OnPaymentListener) {
						try {
							((OnPaymentListener) listener).onPayFailed(orderId, msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}
	
	/**
	 * 支付取消回调
	 */
	public static void notifyPayCancel() {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				OnPayListener listener = SdkRuntime.getPayListener();
				if (listener != null) {
					try {
						listener.onPayCancel();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 登录成功回调
	 */
	public static void notifyLoginSuccess(final String channelId, final String channelUid, final int needReal) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// While verification is still needed the login listener is not called at all; only
				// the real-name broadcast goes out.
				if (UserManager.needsIdentityVerification()) {
					Intent intent2 = new Intent("com.tallerel.sdk.REAL_NAME_AUTH_BEFORE_ENTER");
					BroadcastUtil.sendBroadcast(intent2);
				} else {
					final Intent intent = new Intent("com.tallerel.sdk.CHOOSE_SUBACCOUNT_SUCCESS");
					BroadcastUtil.sendBroadcast(intent);
					OnLoginListener listener = SdkRuntime.getLoginListener();
					if (listener != null) {
						try {
							listener.onLoginSuccess(channelId, channelUid, needReal);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}
	
	/**
	 * 登录失败回调
	 */
	public static void notifyLoginFailed(final String msg) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				OnLoginListener listener = SdkRuntime.getLoginListener();
				if (listener != null) {
					try {
						listener.onLoginFailed(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 在主线程延迟执行 Runnable
	 */
	public static void runOnMainThreadDelayed(Runnable runnable, long delayMs) {
		// delayMs counts from the moment of posting, and the task still runs on the main thread.
		mainHandler.postDelayed(runnable, delayMs);
	}
}
