/*
 * Adds a rewarded-video entry point to XwSDK. showRewardAd checks the thread and its arguments,
 * then login state and privacy consent, and only then forwards the request to the SDK plugin,
 * provided that plugin is an AdAbsSDKPlugin.
 */
package com.lorvetor.sdk.api;

import android.app.Activity;

import com.lorvetor.sdk.bridge.AdAbsSDKPlugin;
import com.lorvetor.sdk.pay.SdkState;
import com.lorvetor.sdk.prefs.AppSettings;
import com.lorvetor.sdk.util.AppUtils;
import com.lorvetor.sdk.util.DebugLog;

/**
 * SDK入口(支持激励视频).
 *
 */
public class XwAdSDK extends XwSDK {

    /**显示激励视频
     * 此方法调用时,需要在主线程中执行.
     * @param activity 当前激活的activity
     * @param position 广告位置
     * @param listener 回调
     */
    public static void showRewardAd(Activity activity, int position, OnRewardVideoAdListener listener) {
        DebugLog.traceEntry();
        AppUtils.assertMainThread("showRewardAd函数需要在主线程中执行.");
        if (activity == null) {
            throw new IllegalArgumentException("activity参数不能为null.");
        }
        // Position 0 is accepted; only negative values throw.
        if (position < 0) {
            throw new IllegalArgumentException("position参数错误.");
        }

        // Login and privacy failures go to the listener with code -1 instead of being thrown; with
        // a null listener the call just returns.
        if (!SdkState.hasUserInfo()) {
            if (listener != null) {
                listener.onAdLoadFailed(-1, "当前未登录", null);
            }
            return;
        }
        if (!AppSettings.getInstance().isAgreePrivacy()) {
            if (listener != null) {
                listener.onAdLoadFailed(-1, "当前未同意隐私协议", null);
            }
            return;
        }

        DebugLog.log("XwAdSDK.showRewardAd->activity=" + activity);
        // When the plugin is not an AdAbsSDKPlugin, or is null, nothing happens and the listener
        // is never called.
        if (SdkState.getSdkPlugin() instanceof AdAbsSDKPlugin) {
            ((AdAbsSDKPlugin) SdkState.getSdkPlugin()).onShowRewardAd(activity, position, listener);
        }
    }
}
