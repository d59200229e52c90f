/*
 * Transparent, full-screen host page that offers phone binding right after login. onCreate checks
 * remote config and the logged-in user, and when the prompt applies it shows a MessageDialog whose
 * confirm button opens the bind-phone flow via ActivityNavigator; dismissing the dialog closes the
 * page shortly after.
 */
package com.tallerel.sdk.ui.activity;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tallerel.framework.base.BasePresenter;
import com.tallerel.sdk.config.ActivityNavigator;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.common.base.BaseDialogActivity;
import com.tallerel.sdk.common.core.RemoteConfig;
import com.tallerel.sdk.common.entity.IdConfigInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.dialog.MessageDialog;

/**
 * 登录后未绑定手机提示弹窗
 */
public class BindPhoneAfterLoginTipActivity extends BaseDialogActivity {
    @Override
    public BasePresenter initPresenter() {
        // No presenter; all of the page's logic is in onCreate.
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features are requested before super.onCreate because Android requires them before
        // content is added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // A transparent background leaves only the dialog visible over the previous screen.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (Build.VERSION.SDK_INT >= 11) {
            // An outside touch cannot finish the host page while the dialog is up.
            setFinishOnTouchOutside(false);
        }
        //showTip
        IdConfigInfo idConfigInfo = RemoteConfig.getInstance().getIdConfigInfo();
        // The prompt is shown only when a tip text exists, the feature flag is nonzero, a user is
        // logged in and has no bound phone; otherwise the transparent page closes
        // silently.
        if (idConfigInfo == null || TextUtils.isEmpty(idConfigInfo.getBindPhoneLoginAfterTip())
                || idConfigInfo.getBindPhoneLoginAfter() == 0
                || UserManager.getUser() == null
                || !TextUtils.isEmpty(UserManager.getBindPhone())) {//未配置提示或不满足条件时，不弹窗提示
            finish();
            return;
        }
        MessageDialog messageDialog = new MessageDialog(this, idConfigInfo.getBindPhoneLoginAfterTip());
        messageDialog.setTitle(getString(ResourceIds.StringIds.bind_phone_tip_title));
        messageDialog.setGravity(Gravity.LEFT);
        messageDialog.setCancelBtnText(getString(ResourceIds.StringIds.bind_later));
        messageDialog.setConfirmClickListener(getString(ResourceIds.StringIds.bind_now), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the user current at tap time rather than the one checked in onCreate.
                ActivityNavigator.startBindPhone(UserManager.getUser(), 0, -1, false);
            }
        });
        messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {//弹窗关闭后延迟关闭页面
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Finishing is posted on the decor view 200 ms after dismissal instead of
                // happening inside the dismiss callback.
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 200L);
            }
        });
        messageDialog.show();
    }
}
