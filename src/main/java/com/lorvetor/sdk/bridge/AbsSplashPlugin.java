/*
 * Base for splash-screen plugins. showSplash fills the given activity with a full-size image
 * chosen by orientation, then after mDelayTime milliseconds (2000 by default) calls
 * startGameLaunchActivity through a Handler. That method either hands control to the activity
 * itself, when it implements XwSplashPlugin and the version code is at least 200, or starts the
 * class named by mGameLaunchActivityString by reflection; either way the splash activity is
 * finished. Orientation and delay must be set before showSplash, while the target class name is
 * read only when the delay ends.
 */
package com.lorvetor.sdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvetor.sdk.api.XwSplashPlugin;
import com.lorvetor.sdk.pay.SdkState;
import com.lorvetor.sdk.util.AppUtils;
import com.lorvetor.sdk.util.DebugLog;

public abstract class AbsSplashPlugin {
    protected Context mContext;
    private String mIsFullScreen = "1";
    private long mDelayTime = 2000;
    private String mGameLaunchActivityString;
    private String mScreenOrientationString;
    private String mExtra;

    public AbsSplashPlugin(Context context) {
        this.mContext = context;
    }

    public static String getChannelIdFromRaw(Context context) {
        String channelId = AppUtils.getChannelFromRaw(context);
        if (TextUtils.isEmpty(channelId)) {
            // Falls back to channel "10000" when the raw resource yields null or an empty string.
            channelId = "10000";
        }
        return channelId;
    }

    public Context getContext() {
        return this.mContext;
    }

    public long getDelayTime() {
        return this.mDelayTime;
    }

    public String getExtra() {
        return this.mExtra;
    }

    public String getGameLaunchActivityString() {
        return this.mGameLaunchActivityString;
    }

    public String getIsFullScreen() {
        return this.mIsFullScreen;
    }

    protected int getResId(String resName, String resType, Context context) {
        return AppUtils.getResourceId(resName, resType, context);
    }

    public String getScreenOrientationString() {
        return this.mScreenOrientationString;
    }

    public void setDelayTime(long delayTime) {
        this.mDelayTime = delayTime;
    }

    public void setExtra(String extra) {
        this.mExtra = extra;
    }

    public void setGameLaunchActivityString(String gameLaunchActivityString) {
        this.mGameLaunchActivityString = gameLaunchActivityString;
    }

    public void setIsFullScreen(String isFullScreen) {
        this.mIsFullScreen = isFullScreen;
    }

    public void setScreenOrientationString(String orientation) {
        this.mScreenOrientationString = orientation;
    }

    public void showSplash(final Activity act) {
        int resId;
        // Only the string "0" picks the landscape image; null or any other value picks portrait.
        if ("0".equals(this.mScreenOrientationString)) {
            resId = getResId("tallerel_img_splash_land", "drawable", this.mContext);
        } else {
            resId = getResId("tallerel_img_splash_port", "drawable", this.mContext);
        }
        RelativeLayout rllayout = new RelativeLayout(act);
        // -1 is opaque white as ARGB 0xFFFFFFFF.
        rllayout.setBackgroundColor(-1);
        ImageView ivSplashImg = new ImageView(act);
        ivSplashImg.setScaleType(ImageView.ScaleType.FIT_XY);
        ivSplashImg.setImageResource(resId);
        RelativeLayout.LayoutParams rllayoutParams = new RelativeLayout.LayoutParams(-1, -1);
        // 13 is RelativeLayout.CENTER_IN_PARENT; with MATCH_PARENT (-1) sizes and FIT_XY, the
        // image is stretched over the whole screen.
        rllayoutParams.addRule(13);
        rllayout.addView(ivSplashImg, rllayoutParams);
        FrameLayout.LayoutParams fmParams = new FrameLayout.LayoutParams(-1, -1);
        act.setContentView(rllayout, fmParams);
        // new Handler() binds to the calling thread's looper, so showSplash must run on a looper
        // thread such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startGameLaunchActivity(act);
            }
        }, this.mDelayTime);
    }

    public void startGameLaunchActivity(Activity act) {
        if (act != null) {
            // The callback route needs both a version code of 200 or more from SdkState and an
            // activity implementing XwSplashPlugin; otherwise the class-name route is used.
            if (SdkState.getVersionCode(act) >= 200 && (act instanceof XwSplashPlugin)) {
                ((XwSplashPlugin) act).onXwSplashFinish(act);
                DebugLog.log("--startGameLaunchActivity by 'onXwSplashFinish'.");
            } else {
                String fsTargetActivity = getGameLaunchActivityString();
                // With no target class name, or one that fails to load or start, nothing is
                // launched, but the splash activity is still finished below.
                if (!TextUtils.isEmpty(fsTargetActivity)) {
                    try {
                        Class<?> targetActivityClass = Class.forName(fsTargetActivity);
                        act.startActivity(new Intent(act, targetActivityClass));
                        DebugLog.log("--startGameLaunchActivity by 'startActivity'.");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            act.finish();
        }
    }
}
