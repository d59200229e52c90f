/*
 * Wraps the QuickLogin SDK in a process-wide singleton that initializes it once, prefetches the
 * device's mobile number and then shows a one-tap login dialog. Three flags gate the sequence:
 * initialized must be set by init before anything else runs, prefetching marks a request in
 * flight, and prefetched records a successful prefetch. When no prefetch has succeeded yet,
 * onePass parks a copy of itself in pendingListener, starts or waits for the prefetch, and runs
 * again once it succeeds. clearScripCache drops the prefetch result so the next onePass prefetches
 * again, and loggedIn records that a token was obtained.
 */
package com.tallerel.sdk.login.onepass;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.MaskNumberListener;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;
import com.tallerel.framework.debug.LogUtil;
import com.tallerel.sdk.common.core.RemoteConfig;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.common.user.UserCache;
import com.tallerel.sdk.login.prefetch.PrefetchResultListener;
import com.tallerel.sdk.config.GlobalConfigManager;
import com.tallerel.sdk.util.DeviceInfo;

import java.util.concurrent.atomic.AtomicBoolean;

public class OnePassLoginHelper {
    private static final OnePassLoginHelper instance = new OnePassLoginHelper();
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private final AtomicBoolean prefetched = new AtomicBoolean(false);
    private final AtomicBoolean prefetching = new AtomicBoolean(false);
    /**
     * Set on the first successful token in onePass and not cleared anywhere in this class.
     */
    private final AtomicBoolean loggedIn = new AtomicBoolean(false);
    // Resumes a deferred onePass call once the prefetch finishes
    private PrefetchResultListener pendingListener;

    private OnePassLoginHelper() {
    }

    public static OnePassLoginHelper getInstance() {
        return instance;
    }

    /**
     * Checks for a non-empty phone on this app's cached user in login mode 1, or on the last user
     * in any other mode.
     */
    public boolean hasBoundPhone() {
        UserInfo userInfo;
        int loginMode = RemoteConfig.getInstance().getLoginMode();
        if (loginMode == 1) {
            userInfo = UserCache.readUserByPackage();
        } else {
            userInfo = UserCache.readCachedUser();
        }
        // A missing cached user and an empty bound phone both count as no phone.
        return (userInfo == null || TextUtils.isEmpty(userInfo.getBindPhoneNum())) ? false : true;
    }

    public void init(Context context) {
        // A null context or a repeated call only logs and changes no flag.
        if (context == null) {
            LogUtil.d("[NetEaseLoginHelper]\u5ffd\u7565\u6267\u884cinit\uff08context is null\uff09");
        } else if (this.initialized.get()) {
            LogUtil.d("[NetEaseLoginHelper]\u5ffd\u7565\u6267\u884cinit\uff08\u5df2\u6267\u884c\u8fc7\u7f51\u6613\u6613\u76fe\u521d\u59cb\u5316\uff09");
        } else {
            String businessId = GlobalConfigManager.getInstance().getConfig().getSdkBusinessId();
            // An empty business id leaves the helper uninitialized, so later onePass calls report
            // an error instead of showing the dialog.
            if (TextUtils.isEmpty(businessId)) {
                LogUtil.d("[NetEaseLoginHelper]\u5ffd\u7565\u6267\u884cinit\uff08businessId is empty\uff09");
            } else if (this.initialized.compareAndSet(false, true)) {
                QuickLogin.getInstance().init(context, businessId);
                QuickLogin.getInstance().setDebugMode(LogUtil.isDebug());
                LogUtil.d(String.format("[NetEaseLoginHelper]\u6267\u884cinit->%s", businessId));
            } else {
                LogUtil.d("[NetEaseLoginHelper]\u5ffd\u7565\u6267\u884cinit\uff08\u5df2\u6267\u884c\u8fc7\u7f51\u6613\u6613\u76fe\u521d\u59cb\u5316\uff09");
            }
        }
    }

    public void clearCache(Context context) {
        clearScripCache(context);
    }

    public void onePass(final Context context, final QuickLoginTokenListener quickLoginTokenListener) {
        // Drops any deferred call left by an earlier onePass, so only the latest caller is resumed
        // when a prefetch finishes.
        this.pendingListener = null;
        if (!this.initialized.get()) {
            LogUtil.d("[NetEaseLoginHelper]\u5ffd\u7565\u6267\u884conePass\uff08\u672a\u521d\u59cb\u5316\uff09");
            if (quickLoginTokenListener != null) {
                // The failure is reported with a null token and a fixed message; with a null
                // listener the call ends silently.
                quickLoginTokenListener.onGetTokenError(null, "onePass\u4e2d\u65ad\uff08\u672a\u521d\u59cb\u5316\uff09");
                return;
            }
            return;
        }
        boolean defaultPrivacyState = true;
        // A prefetch is already in flight, so the deferred call is registered for that request's
        // callback instead of starting a second request.
        if (this.prefetching.get()) {
            LogUtil.d("[NetEaseLoginHelper]\u5ef6\u8fdf\u6267\u884conePass\uff08\u7b49\u5f85\u9884\u53d6\u53f7\u56de\u8c03\uff09");
            this.pendingListener = new PrefetchResultListener() {
                @Override
                public void onPrefetchResult(boolean success, String token, String mobileNumber, String message) {
                    if (success) {
                        // On success prefetched is already true, so this call takes the dialog
                        // branch; its first line clears pendingListener again.
                        OnePassLoginHelper.this.onePass(context, quickLoginTokenListener);
                    } else if (quickLoginTokenListener != null) {
                        quickLoginTokenListener.onGetTokenError(token, message);
                    }
                }
            };
        } else if (!this.prefetched.get()) {
            LogUtil.d("[NetEaseLoginHelper]\u5ef6\u8fdf\u6267\u884conePass\uff08\u6267\u884c\u9884\u53d6\u53f7\uff09");
            this.pendingListener = new PrefetchResultListener() {
                @Override
                public void onPrefetchResult(boolean success, String token, String mobileNumber, String message) {
                    if (success) {
                        OnePassLoginHelper.this.onePass(context, quickLoginTokenListener);
                    } else if (quickLoginTokenListener != null) {
                        quickLoginTokenListener.onGetTokenError(token, message);
                    }
                }
            };
            // With 1, a failed first attempt calls prefetchMobileNumber(0), and only if that also
            // fails does the error reach the deferred listener, so the caller waits through at
            // most two attempts.
            prefetchMobileNumber(1);
        } else {
            LogUtil.d("[NetEaseLoginHelper]\u6267\u884conePass");
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int widthPixels = displayMetrics.widthPixels;
            int heightPixels = displayMetrics.heightPixels;
            // Portrait: square dialog at 80% of the screen width; landscape: half the width, 80% of the height
            int dialogWidth;
            int dialogHeight;
            // Example on a 1080x2340 screen at density 3: in portrait, 864 px becomes 288 dp for
            // both sides; rotated to 2340x1080, the width of 1170 px gives 390 dp and the height
            // of 864 px gives 288 dp.
            if (widthPixels < heightPixels) {
                dialogWidth = pxToDp((int) (((double) widthPixels) * 0.8d));
                dialogHeight = dialogWidth;
            } else {
                dialogWidth = pxToDp((int) (((double) widthPixels) * 0.5d));
                dialogHeight = pxToDp((int) (((double) heightPixels) * 0.8d));
            }
            // The dialog takes the computed dp size, the app's launcher icon as logo and privacy
            // text naming the app; the privacy box starts checked only when the config's
            // loginAgree is 1.
            UnifyUiConfig build = new UnifyUiConfig.Builder().setDialogMode(true, dialogWidth, dialogHeight, 0, 0, false).setProtocolDialogMode(true).setLandscape(true).setLogoIconDrawable(ContextCompat.getDrawable(context, getAppIcon(context))).setLogoTopYOffset(30).setLogoWidth(80).setLogoHeight(80).setMaskNumberDpSize(20).setMaskNumberTopYOffset(110).setMaskNumberListener(new MaskNumberListener() {
                @Override
                public void onGetMaskNumber(TextView textView, String maskNumber) {
                    textView.setGravity(Gravity.CENTER);
                    // Runs when the masked number is shown: centers it and fixes its height at 30
                    // dp converted to pixels.
                    textView.setHeight(DeviceInfo.dpToPx(30.0f));
                }
            }).setSloganTopYOffset(140).setSloganDpSize(12).setProtocolText("《用户协议和隐私政策》").setProtocolLink("https://h5.sdk.example/static/privacy/user_agree.html").setPrivacyTextStart("同意").setPrivacyTextEnd(String.format("并授权%s获取本机号码", DeviceInfo.getAppName(context))).setLoadingVisible(true).setPrivacyState(GlobalConfigManager.getInstance().getConfig().getLoginAgree() != 1 ? false : defaultPrivacyState).setBackgroundImage("xw_bg_white_r6").setProtocolBackgroundImage("xw_bg_white_r6").setPrivacyMarginLeft(10).setPrivacyMarginRight(10).setPrivacyBottomYOffset(10).build(context);
            // Applied to the shared QuickLogin instance before onePass asks it for a token.
            QuickLogin.getInstance().setUnifyUiConfig(build);
            QuickLogin.getInstance().onePass(new QuickLoginTokenListener() {
                @Override
                public void onCancelGetToken() {
                    LogUtil.d("[NetEaseLoginHelper]\u53d6\u6d88\u4e00\u952e\u767b\u5f55");
                    QuickLoginTokenListener listener = quickLoginTokenListener;
                    if (listener != null) {
                        listener.onCancelGetToken();
                    }
                }

                @Override
                public void onGetTokenError(String token, String message) {
                    LogUtil.d(String.format("[NetEaseLoginHelper]\u4e00\u952e\u767b\u5f55\u5931\u8d25->%s|%s", token, message));
                    // Closes the SDK's login screen before the caller's listener hears of the
                    // failure.
                    QuickLogin.getInstance().quitActivity();
                    QuickLoginTokenListener listener = quickLoginTokenListener;
                    if (listener != null) {
                        listener.onGetTokenError(token, message);
                    }
                }

                @Override
                public void onGetTokenSuccess(String token, String accessCode) {
                    LogUtil.d(String.format("[NetEaseLoginHelper]\u4e00\u952e\u767b\u5f55\u6210\u529f->%s|%s", token, accessCode));
                    // Closes the login screen and records the login in loggedIn before forwarding
                    // the token and access code.
                    QuickLogin.getInstance().quitActivity();
                    OnePassLoginHelper.this.loggedIn.compareAndSet(false, true);
                    QuickLoginTokenListener listener = quickLoginTokenListener;
                    if (listener != null) {
                        listener.onGetTokenSuccess(token, accessCode);
                    }
                }
            });
        }
    }

    /**
     * Returns the application's icon resource id, or 0 when there is no context.
     */
    int getAppIcon(Context context) {
        if (context != null) {
            return context.getApplicationInfo().icon;
        }
        return 0;
    }

    /**
     * Divides by the density of SdkRuntime's context, not the caller's, and truncates: 864 px at
     * density 3 gives 288, and 865 px at density 2.75 gives 314.5, cut to 314.
     */
    int pxToDp(int px) {
        return (int) (((float) px) / SdkRuntime.getContext().getResources().getDisplayMetrics().density);
    }

    public boolean isLoggedIn() {
        return this.loggedIn.get();
    }

    /**
     * retries counts the extra attempts allowed after a failure; each failure with retries above
     * zero clears prefetching and calls this method again with one less.
     */
    void prefetchMobileNumber(final int retries) {
        if (!this.initialized.get()) {
            LogUtil.d("[NetEaseLoginHelper]\u5ffd\u7565\u6267\u884cprefetchMobileNumber\uff08\u672a\u521d\u59cb\u5316\uff09");
        } else if (this.prefetched.get()) {
            LogUtil.d("[NetEaseLoginHelper]\u5ffd\u7565\u6267\u884cprefetchMobileNumber\uff08\u5df2\u6267\u884c\u8fc7\uff09");
        } else if (this.prefetching.compareAndSet(false, true)) {
            LogUtil.d("[NetEaseLoginHelper]\u6267\u884cprefetchMobileNumber");
            QuickLogin.getInstance().prefetchMobileNumber(new QuickLoginPreMobileListener() {
                @Override
                public void onGetMobileNumberError(String token, String message) {
                    int remaining = retries;
                    if (remaining > 0) {
                        LogUtil.d(String.format("[NetEaseLoginHelper]\u9884\u53d6\u53f7\u5931\u8d25\uff08%s|%s\uff09\uff0c\u5c1d\u8bd5\u91cd\u65b0\u6267\u884c\u9884\u53d6\u53f7\uff08\u5269\u4f59%s\u6b21\uff09", token, message, Integer.valueOf(remaining)));
                        OnePassLoginHelper.this.prefetching.set(false);
                        OnePassLoginHelper.this.prefetchMobileNumber(retries - 1);
                        return;
                    }
                    LogUtil.d(String.format("[NetEaseLoginHelper]\u9884\u53d6\u53f7\u5931\u8d25->%s|%s", token, message));
                    // Both flags are cleared, so a later prefetchMobileNumber or onePass can start
                    // again.
                    OnePassLoginHelper.this.prefetched.set(false);
                    OnePassLoginHelper.this.prefetching.set(false);
                    // pendingListener is read when the callback fires, so the deferred call from
                    // the latest onePass gets the result, which PrefetchResultListener turns into
                    // onPrefetchResult(false, ...).
                    if (OnePassLoginHelper.this.pendingListener != null) {
                        OnePassLoginHelper.this.pendingListener.onGetMobileNumberError(token, message);
                    }
                }

                @Override
                public void onGetMobileNumberSuccess(String token, String mobileNumber) {
                    LogUtil.d(String.format("[NetEaseLoginHelper]\u9884\u53d6\u53f7\u6210\u529f->%s|%s", token, mobileNumber));
                    // Both flags are updated before pendingListener runs; otherwise the resumed
                    // onePass would still see a prefetch in flight and park itself again with
                    // nothing left to resume it.
                    OnePassLoginHelper.this.prefetched.set(true);
                    OnePassLoginHelper.this.prefetching.set(false);
                    if (OnePassLoginHelper.this.pendingListener != null) {
                        OnePassLoginHelper.this.pendingListener.onGetMobileNumberSuccess(token, mobileNumber);
                    }
                }
            });
        } else {
            LogUtil.d("[NetEaseLoginHelper]\u5ffd\u7565\u6267\u884cprefetchMobileNumber\uff08\u6b63\u5728\u6267\u884c\u4e2d\uff09");
        }
    }

    /**
     * Skips the clear when the helper is not initialized, no prefetch has succeeded, the context
     * is null, or UserManager reports a logged-in user.
     */
    void clearScripCache(Context context) {
        if (!this.initialized.get()) {
            LogUtil.d("[NetEaseLoginHelper]\u5ffd\u7565\u6267\u884cclearScripCache\uff08\u672a\u521d\u59cb\u5316\uff09");
        } else if (!this.prefetched.get()) {
            LogUtil.d("[NetEaseLoginHelper]\u5ffd\u7565\u6267\u884cclearScripCache\uff08\u672a\u9884\u53d6\u53f7\u6210\u529f\uff09");
        } else if (context == null) {
            LogUtil.d("[NetEaseLoginHelper]\u5ffd\u7565\u6267\u884cclearScripCache\uff08context is null\uff09");
        } else if (UserManager.isLoggedIn()) {
            LogUtil.d("[NetEaseLoginHelper]\u5ffd\u7565\u6267\u884cclearScripCache\uff08\u5f53\u524d\u5df2\u767b\u5f55\uff09");
        } else {
            LogUtil.d("[NetEaseLoginHelper]\u6267\u884cclearScripCache");
            QuickLogin.getInstance().clearScripCache(context);
            // Resetting prefetched makes the next onePass prefetch again before showing the
            // dialog.
            this.prefetched.compareAndSet(true, false);
        }
    }
}
