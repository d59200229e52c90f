/*
 * Shows a non-cancelable privacy consent dialog whose text links two keywords to agreement pages,
 * and reports the user's choice through the listener held by SdkState. onCreate sets the layout,
 * styles the panel and buttons with rounded drawables, wires the links, sizes the window by screen
 * shape and tracks visibility in a static flag. Agreeing always calls XwSDK.agreePrivacy, but the
 * dialog dismisses itself only when a listener exists. Disagreeing can also finish every activity
 * and kill the process when the listener asks for it.
 */
package com.lorvetor.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorvetor.sdk.api.XwSDK;
import com.lorvetor.sdk.pay.SdkState;
import com.lorvetor.sdk.util.AgreementUtils;
import com.lorvetor.sdk.util.AppUtils;
import com.lorvetor.sdk.util.LinkText;
import com.lorvetor.sdk.util.ResourceIds;
import com.lorvetor.sdk.util.ShapeDrawables;
import com.lorvetor.sdk.web.GameWebActivity;

/**
 * 隐私协议弹窗
 */
public class PrivacyDialog extends Dialog {

    /**
     * Shared by all instances. It is set by the show listener and cleared by the dismiss listener,
     * both registered in onCreate.
     */
    public static boolean sPrivacyShowing = false;
    private TextView mTvContent;

    public PrivacyDialog(Context context) {
        super(context, ResourceIds.StyleRes.dialogTheme);
    }

    /**
     * 获取隐私政策关键词链接
     */
    private LinkText.LinkSpan getPrivacyKeyword(final String keyword, final String url) {
        return new LinkText.LinkSpan() {

            @Override
            public String keyword() {
                return keyword;
            }

            @Override
            public int color() {
                return Color.parseColor("#259EF7");
            }

            @Override
            public void onClick() {
                Intent intent = new Intent(getContext(), GameWebActivity.class);
                intent.putExtra("KEY_WEB_URL", url);
                intent.putExtra("KEY_FIXED_TITLE",
                        keyword.replace("《", "").replace("》", ""));
                getContext().startActivity(intent);
            }
        };
    }

    /**
     * Must run after setContentView, since every findViewById here reads the dialog layout.
     */
    private void initView() {
        mTvContent = (TextView)findViewById(ResourceIds.IdRes.tvContent);
        View layoutContent = findViewById(ResourceIds.IdRes.layoutContent);
        View disagreeBtn = findViewById(ResourceIds.IdRes.tvDisagree);
        View agreeBtn = findViewById(ResourceIds.IdRes.tvAgree);
        // Corner radii are given in dp and converted to pixels: 10 dp for the content panel and
        // 22.5 dp for both buttons.
        layoutContent.setBackground(ShapeDrawables.createSolidBackground(
                getContext().getResources().getColor(ResourceIds.ColorRes.commonWhite),
                AppUtils.dp2px(getContext(), 10.0f)));
        disagreeBtn.setBackground(ShapeDrawables.createSolidBackground(
                getContext().getResources().getColor(ResourceIds.ColorRes.commonGrayNormal),
                AppUtils.dp2px(getContext(), 22.5f)));
        agreeBtn.setBackground(ShapeDrawables.createGradientBackground(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int [] {Color.parseColor("#249EF4"), Color.parseColor("#259EF7")},
                AppUtils.dp2px(getContext(), 22.5f)));
        // LinkText gets the target view, the full protocol text and two keyword spans through this
        // interface. Both keywords come from string resources and their urls from AgreementUtils.
        LinkText.setLinks(new LinkText.LinkableText<TextView>() {

            @Override
            public TextView target() {
                return mTvContent;
            }

            @Override
            public String text() {
                return getContext().getString(ResourceIds.StringRes.protocolContent);
            }

            @Override
            public LinkText.LinkSpan[] keywords() {
                return new LinkText.LinkSpan[] {
                        getPrivacyKeyword(getContext().getString(ResourceIds.StringRes.protocolUser),
                                AgreementUtils.getUserAgreementUrl()),
                        getPrivacyKeyword(getContext().getString(ResourceIds.StringRes.protocolPrivacy),
                                AgreementUtils.getPrivacyPolicyUrl())
                };
            }
        });
        disagreeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a listener, tapping disagree does nothing, and since the dialog is
                // non-cancelable it stays open.
                if (SdkState.getPrivacyListener() != null) {
                    // The listener receives false and the dialog is dismissed before the process
                    // may be killed. So the result is delivered even when the app then exits.
                    SdkState.getPrivacyListener().onResult(false);
                    dismiss();
                    if (SdkState.getPrivacyListener().killProcessAfterDisagree()) {
                        AppUtils.finishAllActivities();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
            }
        });
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consent is recorded before the listener check, so it is registered even when no
                // listener is set. In that case, however, the dialog stays open.
                XwSDK.agreePrivacy();
                if (SdkState.getPrivacyListener() != null) {
                    SdkState.getPrivacyListener().onResult(true);
                    dismiss();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes.dialogPrivacy);
        initView();
        setDialogSize();
        // These two calls block the back key and outside taps, so only the two buttons can close
        // the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnShowListener(new OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                sPrivacyShowing = true;
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                sPrivacyShowing = false;
            }
        });
    }

    /**
     * 设置窗口大小
     */
    protected void setDialogSize() {
        Window window= getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            int w = dm.widthPixels;
            int h = dm.heightPixels;
            // Width is 80% of the screen width when the screen is taller than wide, otherwise 50%.
            // For example, a 1080x2340 screen gives 864 px and a 2340x1080 screen gives 1170 px.
            // Height wraps the content.
            if (w < h) {
                params.width = (int)(w * 0.8);
            } else {
                params.width = (int)(w * 0.5);
            }
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }
}
