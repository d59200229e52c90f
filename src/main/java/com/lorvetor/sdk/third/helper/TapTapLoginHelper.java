/*
 * Singleton that wraps the TapTap SDK for initialization, login and logout, and shows its own
 * login dialog when there is no current token. init() must succeed before login(); otherwise
 * login() only reports an error to the listener. login() stores the listener in a shared field,
 * and the single SDK callback built in the constructor forwards each login outcome to it. When a
 * token already exists, login() reports success at once without any SDK round trip.
 */
package com.lorvetor.sdk.third.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.TapLoginHelper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * TapTap 登录辅助类
 * <pre>
 *     1. TapSdk 初始化
 *     2. TapSdk 登录
 *     3. TapSdk 注销
 * </pre>
 */
public class TapTapLoginHelper {
    private final String TAG = "TapTapLoginHelper";
    //TapTap登录监听
    private OnTapTapLoginListener mOnTapTapLoginListener;
    //TapTap登录dialog
    private Dialog mLoginDialog;

    //TapSdk 是否已初始化
    private final AtomicBoolean isInit = new AtomicBoolean(false);

    /**
     * Eagerly created, so getInstance() always returns this one object and all callers share the
     * listener, the dialog and the init flag.
     */
    private static final TapTapLoginHelper mInstance = new TapTapLoginHelper();

    private TapTapLoginHelper() {
        // The callback reads mOnTapTapLoginListener when it fires, not when it is built, so the
        // result goes to whichever listener login() stored last, and goes nowhere after logout()
        // clears it.
        this.mTapLoginResultCallback = new TapLoginHelper.TapLoginResultCallback() {
            @Override
            public void onLoginSuccess(AccessToken accessToken) {
                if (mILog != null) {
                    mILog.debug(TAG, "TapTap authorization succeed");
                    // Only whether the token fields are present is logged; their values are
                    // replaced by "***".
                    mILog.debug(TAG, "TapTap.access_token->" + (accessToken != null && accessToken.access_token != null ? "***" : "null"));
                    mILog.debug(TAG, "TapTap.mac_key->" + (accessToken != null && accessToken.mac_key != null ? "***" : "null"));
                }

                if (mOnTapTapLoginListener != null) {
                    mOnTapTapLoginListener.onSuccess(accessToken);
                }
            }

            @Override
            public void onLoginCancel() {
                if (mOnTapTapLoginListener != null) {
                    mOnTapTapLoginListener.onCancel();
                }
            }

            @Override
            public void onLoginError(AccountGlobalError accountGlobalError) {
                if (mOnTapTapLoginListener != null) {
                    mOnTapTapLoginListener.onError(accountGlobalError);
                }
            }
        };
    }

    public static TapTapLoginHelper getInstance() {
        return mInstance;
    }

    /**
     * 是否 TapTap 已登录
     *
     * @return bool
     */
    private boolean isTapTapLogin() {
        return TapLoginHelper.getCurrentAccessToken() != null;
    }

    /**
     * 获取 TapTap 的 AccessToken
     *
     * @return AccessToken
     */
    private AccessToken getCurrentAccessToken() {
        return AccessToken.getCurrentAccessToken();
    }

    /**
     * TapSdk 是否已初始化
     *
     * @return bool
     */
    private boolean isInit() {
        // True only after init() has passed its argument check and won the compareAndSet.
        return isInit != null && isInit.get();
    }

    /**
     * Optional logging sink; every debug message goes through it, and each call site skips logging
     * while it is null.
     */
    public interface ILog {
        void debug(String tag, String msg);
    }

    private ILog mILog;

    /**
     * 设置日志接口
     *
     * @param log 日志接口
     */
    public void setILog(ILog log) {
        mILog = log;
    }

    /**
     * TapTap初始化
     *
     * @param context  上下文Context
     * @param clientId taptap申请的开发者clientId
     */
    public void init(Context context, String clientId) {
        // An early return here leaves isInit false, so a later call with valid arguments can still
        // initialize.
        if (context == null || TextUtils.isEmpty(clientId)) {
            if (mILog != null) {
                mILog.debug(TAG, "TapTapLoginHelper->init fail->context is null or appId is null");
            }
            return;
        }

        // compareAndSet lets exactly one call run TapLoginHelper.init even under concurrent calls;
        // every later call only logs.
        if (isInit.compareAndSet(false, true)) {
            TapLoginHelper.init(context, clientId);
            if (mILog != null) {
                mILog.debug(TAG, "TapTapLoginHelper->init success");
            }
        } else {
            if (mILog != null) {
                mILog.debug(TAG, "TapTapLoginHelper->init fail->already initialized");
            }
        }
    }

    /**
     * TapTap登录
     *
     * @param activity 当前activity的对象
     * @param listener TapTap登录结果的监听
     */
    public void login(Activity activity, OnTapTapLoginListener listener) {
        // Stored before the init check so that the "not initialized" error also reaches this
        // listener. It replaces any earlier listener, so a login still pending from a previous
        // call reports to this one.
        mOnTapTapLoginListener = listener;

        if (!isInit()) {
            if (mILog != null) {
                mILog.debug(TAG, "TapTapLoginHelper->login->fail，当前未初始化");
            }
            if (mOnTapTapLoginListener != null) {
                AccountGlobalError e = new AccountGlobalError();
                e.setMessage("TapTap Sdk has not initialized");
                mOnTapTapLoginListener.onError(e);
            }
            return;
        }

        // The token check uses TapLoginHelper.getCurrentAccessToken(), while the success path
        // below reads AccessToken.getCurrentAccessToken().
        if (!isTapTapLogin()) {
            if (mILog != null) {
                mILog.debug(TAG, "TapTapLoginHelper->login->当前未登录");
            }
            //当前未登录 ->dialog->点击登录->登录
            TapLoginHelper.registerLoginCallback(mTapLoginResultCallback);

            // Dismisses any earlier dialog so that only one login dialog is on screen.
            if (mLoginDialog != null) {
                mLoginDialog.dismiss();
            }

            // Clicking closes the dialog and starts SDK authorization with the "public_profile"
            // scope; the result arrives through mTapLoginResultCallback.
            mLoginDialog = createLoginDialog(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLoginDialog != null) {
                        mLoginDialog.dismiss();
                    }
                    //点击登录开始授权
                    TapLoginHelper.startTapLogin(activity, "public_profile");
                }
            });
            mLoginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    // The identity check stops a dismiss callback from an older dialog, which may
                    // arrive after the field already holds a newer one, from clearing the newer
                    // reference.
                    if (mLoginDialog == d) {
                        mLoginDialog = null;
                    }
                }
            });
            mLoginDialog.show();
        } else {
            //当前已登录->快速登录
            if (mILog != null) {
                mILog.debug(TAG, "TapTapLoginHelper->login->当前已登录，即将快速登录");
                mILog.debug(TAG, "TapTap.access_token->" + (getCurrentAccessToken() != null && getCurrentAccessToken().access_token != null ? "***" : "null"));
                mILog.debug(TAG, "TapTap.mac_key->" + (getCurrentAccessToken() != null && getCurrentAccessToken().mac_key != null ? "***" : "null"));
            }

            // Closes any dialog left over from an earlier login() call before success is reported.
            if (mLoginDialog != null) {
                mLoginDialog.dismiss();
            }
            if (mOnTapTapLoginListener != null) {
                mOnTapTapLoginListener.onSuccess(getCurrentAccessToken());
            }
        }
    }

    /**
     * TapTap注销登录
     */
    public void logout() {
        // The listener is cleared first so that no callback that arrives after logout reaches the
        // old listener.
        mOnTapTapLoginListener = null;
        TapLoginHelper.unregisterLoginCallback();
        TapLoginHelper.logout();
    }

    private final TapLoginHelper.TapLoginResultCallback mTapLoginResultCallback;

    /**
     * Builds a centered dialog holding a rounded white panel with one rounded button (icon plus
     * "登录" text). The caller receives clicks through the listener and must call show().
     */
    private Dialog createLoginDialog(Context context, View.OnClickListener listener) {
        Dialog dialog = new Dialog(context) {
            @Override
            public void setContentView(View view) {
                // requestFeature must run before content is added to the window; doing it inside
                // this override means the no-title request always comes before
                // super.setContentView.
                Window window = getWindow();
                if (window != null) {
                    window.requestFeature(Window.FEATURE_NO_TITLE);
                }
                super.setContentView(view);
            }

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                Window mWindow = getWindow();
                if (mWindow != null) {
                    // A fully transparent window background lets the rounded corners of the white
                    // panel show.
                    mWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                    WindowManager.LayoutParams lp = mWindow.getAttributes();
                    DisplayMetrics dm = this.getContext().getResources().getDisplayMetrics();
                    int parentWidth = dm.widthPixels;
                    int parentHeight = dm.heightPixels;
                    // Width below height counts as portrait and takes 80% of the width, for
                    // example 1080x2340 gives 864 px. Otherwise, including a square screen, it
                    // takes 50%, for example 2340x1080 gives 1170 px.
                    if (parentWidth < parentHeight) {
                        //竖屏
                        lp.width = (int) (parentWidth * 0.8);
                    } else {
                        //横屏
                        lp.width = (int) (parentWidth * 0.5);
                    }
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER;
                    mWindow.setAttributes(lp);
                }
            }
        };

        FrameLayout fContent = new FrameLayout(context);
        fContent.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        fContent.setBackground(createDrawable(Color.parseColor("#ffffff"), this.dip2px(context, 15)));

        FrameLayout fLogin = new FrameLayout(context) {
            @Override
            protected void drawableStateChanged() {
                super.drawableStateChanged();
                // Pressing the button drops its opacity to 0.6 as touch feedback; releasing it
                // restores full opacity.
                if (isPressed()) {
                    setAlpha(0.6f);
                } else {
                    setAlpha(1.0f);
                }
            }
        };
        fLogin.setBackground(createDrawable(Color.parseColor("#63cddf"), this.dip2px(context, 20)));

        LinearLayout lLogin = new LinearLayout(context);
        lLogin.setOrientation(LinearLayout.HORIZONTAL);

        ImageView ivIcon = new ImageView(context);
        ivIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The drawable is looked up by name at runtime; if it is missing, the ID is 0 and the icon
        // gets no background.
        ivIcon.setBackgroundResource(getDrawableId(context, "xw_ic_taptap_white"));
        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(dip2px(context, 60), dip2px(context, 17));
        iconLp.gravity = Gravity.CENTER_VERTICAL;
        lLogin.addView(ivIcon, iconLp);

        TextView tvLogin = new TextView(context);
        tvLogin.setText("登录");
        tvLogin.setGravity(Gravity.CENTER);
        tvLogin.setTextColor(Color.parseColor("#ffffff"));
        LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvLp.gravity = Gravity.CENTER_VERTICAL;
        tvLp.leftMargin = dip2px(context, 10);
        lLogin.addView(tvLogin, tvLp);

        FrameLayout.LayoutParams lLoginLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lLoginLp.gravity = Gravity.CENTER;
        fLogin.addView(lLogin, lLoginLp);

        // A 40 dp high button that fills the panel width minus 20 dp margins on every side.
        FrameLayout.LayoutParams fLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dip2px(context, 40));
        int margin = dip2px(context, 20);
        fLp.topMargin = margin;
        fLp.bottomMargin = margin;
        fLp.leftMargin = margin;
        fLp.rightMargin = margin;
        fLp.gravity = Gravity.CENTER;
        fContent.addView(fLogin, fLp);

        // Goes through the overridden setContentView, which requests the no-title feature first.
        dialog.setContentView(fContent);

        fLogin.setOnClickListener(listener);
        return dialog;
    }


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private int dip2px(Context context, float dpValue) {
        // Multiplies by screen density and adds 0.5 so the int cast rounds positive values to the
        // nearest pixel; for example 15 dp at density 2.75 gives 41.25 + 0.5 = 41.75, which
        // becomes 41.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Solid fill with uniform rounded corners, used for both the panel and the button.
     */
    private GradientDrawable createDrawable(int bg, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setDither(true);
        drawable.setCornerRadius(radius);
        drawable.setColor(bg);
        return drawable;
    }

    private int getDrawableId(Context context, String pic) {
        // getIdentifier returns 0 when no drawable has this name, and 0 is returned unchanged.
        int temp = context.getResources().getIdentifier(pic, "drawable", context.getPackageName());
        if (temp != 0)
            return temp;
        return 0;
    }

    /**
     * Receives the outcome of each login() call, either at once (not initialized, or already
     * logged in) or later from the SDK callback.
     */
    public interface OnTapTapLoginListener {
        /**
         * TapTap登录取消
         */
        void onCancel();

        /**
         * TapTap登录错误
         *
         * @param e 错误对象
         */
        void onError(AccountGlobalError e);

        /**
         * TapTap登录成功
         *
         * @param accessToken tap的AccessToken
         */
        void onSuccess(AccessToken accessToken);
    }

}
