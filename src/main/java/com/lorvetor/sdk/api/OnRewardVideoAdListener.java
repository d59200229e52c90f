/*
 * Follows a rewarded video ad through loading, showing, completion, reward and closing; only a
 * load failure adds a code and message to the Bundle.
 */
package com.lorvetor.sdk.api;

import android.os.Bundle;

/**
 * 激励视频回调.
 */
public interface OnRewardVideoAdListener {
    void onAdLoadSuccess(Bundle data);

    void onAdLoadFailed(int code, String message, Bundle data);

    void onAdShown(Bundle data);

    void onAdComplete(Bundle data);

    void onAdReward(Bundle data);

    void onAdClosed(Bundle data);
}
