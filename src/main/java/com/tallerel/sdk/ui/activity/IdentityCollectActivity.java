/*
 * Collects a real name and ID card number for a logged-in user in a dialog and sends them to the
 * presenter for verification. The extras "curr_userinfo", "force_collect", "identity_tips",
 * "notify_cp_login_success" and "needquery" control it. force_collect hides the close icon and
 * swallows Back. On success the identity fields are written to the user, saved, and announced by a
 * USER_INFO_CHANGED broadcast. With needquery set to 1, an existing binding is fetched and shown
 * read-only through showBindStatus.
 */
package com.tallerel.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.base.BaseDialogActivity;
import com.tallerel.sdk.common.core.RemoteConfig;
import com.tallerel.sdk.common.entity.IdConfigInfo;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.common.user.UserSession;
import com.tallerel.sdk.config.ButtonHelper;
import com.tallerel.sdk.util.DeviceInfo;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.presenter.AccountStatusPresenter;
import com.tallerel.sdk.presenter.SmsVerifyPresenter;

public class IdentityCollectActivity extends BaseDialogActivity<SmsVerifyPresenter> implements SmsVerifyPresenter.SmsVerifyView, View.OnClickListener {
    private EditText nameEdit;
    private EditText idCardEdit;
    private Button submitButton;
    private Button cancelButton;
    private TextView tipsView;
    private TextView infoView;
    private ImageView closeView;
    private View rootView;
    private ButtonHelper loadingDialog;
    private UserInfo userInfo;
    private boolean forceCollect;
    private String identityTips;
    private boolean notifyCpLoginSuccess;
    /**
     * A single flag shared by all instances: true from onCreate until finish.
     */
    public static boolean isShowing;

    /**
     * Only in portrait (width smaller than height) is the window height fixed to 335 dp converted
     * to pixels; landscape keeps the theme's height.
     */
    private void adjustDialogHeight() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        if (dm.widthPixels < dm.heightPixels) {
            params.height = DeviceInfo.dpToPx(335.0F);
            getWindow().setAttributes(params);
        }
    }

    @Override
    public void onVerifySuccess(String name, String idCard) {
        // The user is updated in memory and then saved to UserSession if isVerified is set, or to
        // UserManager if not. GetAllotAccountSuccessActivity.onResume reads from the same two
        // stores.
        userInfo.setIdentityReg(1);
        userInfo.setCardName(name);
        userInfo.setCardNumber(idCard);
        if (userInfo != null && userInfo.isVerified()) {
            UserSession.setCurrentUser(userInfo);
        } else {
            UserManager.setUser(userInfo);
        }
        ToastUtil.show(getString(ResourceIds.StringIds.identitySubmitSuccess));
        BroadcastUtil.sendBroadcast(new Intent("com.tallerel.sdk.USER_INFO_CHANGED"));
        // The broadcast goes out first, then the online-control check runs.
        AccountStatusPresenter.getInstance().checkOnlineControl();
        // Only when launched with notify_cp_login_success true, and using UserManager's user, not
        // the one just verified; nothing is sent if that user is null.
        if (notifyCpLoginSuccess) {
            UserInfo currUserInfo = UserManager.getUser();
            if (currUserInfo != null) {
                com.tallerel.sdk.common.core.CallbackDispatcher.notifyLoginSuccess(currUserInfo.getCpuid(), currUserInfo.getCpAppToken(), currUserInfo.getIsNewUser());
            }
        }
        finish();
    }

    @Override
    public void showLoading() {
        loadingDialog.showDefaultHint();
    }

    @Override
    public void showError(String error) {
        loadingDialog.hide();
        ToastUtil.show(error);
    }

    /**
     * All close paths end here (submit success, cancel, close icon, missing user), so isShowing is
     * cleared each time.
     */
    @Override
    public void finish() {
        super.finish();
        isShowing = false;
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            String name = nameEdit.getText().toString();
            String idCard = idCardEdit.getText().toString();
            if (TextUtils.isEmpty(name)) {
                ToastUtil.show(getString(ResourceIds.StringIds.nameEmpty));
                return;
            }
            if (TextUtils.isEmpty(idCard)) {
                ToastUtil.show(getString(ResourceIds.StringIds.idCardEmpty));
                return;
            }
            // The account and token come from the user passed in the intent, not from any store.
            String account = userInfo.getUserName();
            String token = userInfo.getToken();
            mPresenter.startVerify(account, token, name, idCard);
        } else if (v == cancelButton || v == closeView) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adjustDialogHeight();
        // Set before the null check; the early finish below clears it again.
        isShowing = true;
        userInfo = getIntent().getParcelableExtra("curr_userinfo");
        if (userInfo == null) {
            ToastUtil.show(getString(ResourceIds.StringIds.userInfoMissing));
            finish();
            return;
        }
        forceCollect = getIntent().getBooleanExtra("force_collect", false);
        identityTips = getIntent().getStringExtra("identity_tips");
        notifyCpLoginSuccess = getIntent().getBooleanExtra("notify_cp_login_success", false);
        tipsView = (TextView) findViewById(ResourceIds.ViewIds.tipsText);
        infoView = (TextView) findViewById(ResourceIds.ViewIds.noticeText);
        nameEdit = (EditText) findViewById(ResourceIds.ViewIds.nameEdit);
        idCardEdit = (EditText) findViewById(ResourceIds.ViewIds.idCardEdit);
        submitButton = (Button) findViewById(ResourceIds.ViewIds.submitButton);
        cancelButton = (Button) findViewById(ResourceIds.ViewIds.cancelButton);
        closeView = (ImageView) findViewById(ResourceIds.ViewIds.closeImage);
        closeView.setVisibility(forceCollect ? View.GONE : View.VISIBLE);
        // When hideTipsMode is 1 the tips are blanked; otherwise the intent tips are shown, and an
        // absent extra gives null text.
        if (RemoteConfig.getInstance().getHideTipsMode() == 1) {
            tipsView.setText(null);
        } else {
            tipsView.setText(identityTips);
        }
        IdConfigInfo idConfigInfo = RemoteConfig.getInstance().getIdConfigInfo();
        // The age warning appears only when its flag is 1 and its text is non-empty; the text is
        // parsed as HTML.
        if (idConfigInfo != null && idConfigInfo.getAgeWarning() == 1 && !TextUtils.isEmpty(idConfigInfo.getAgeWarningText())) {
            infoView.setText(Html.fromHtml(idConfigInfo.getAgeWarningText()));
            infoView.setVisibility(View.VISIBLE);
        } else {
            infoView.setVisibility(View.GONE);
        }
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
        // An absent extra gives -1, and only 1 starts the binding query.
        if (getIntent().getIntExtra("needquery", -1) == 1) {
            mPresenter.checkBindStatus(userInfo.getUserName(), userInfo.getToken());
        }
        // The loading helper wraps the root kept by createCustomView; showLoading, showError and
        // showBindStatus use it.
        loadingDialog = new ButtonHelper(rootView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With forceCollect, Back is consumed and the dialog stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && forceCollect) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected View createCustomView() {
        rootView = android.view.View.inflate(this, ResourceIds.LayoutIds.activityIdentityCollect, null);
        return rootView;
    }

    @Override
    public SmsVerifyPresenter initPresenter() {
        return new SmsVerifyPresenter(this);
    }

    @Override
    public void showBindStatus(String name, String idCard) {
        // Marks the user as registered but, unlike onVerifySuccess, leaves the card name and
        // number on the user unchanged. The returned values only fill the locked fields.
        userInfo.setIdentityReg(1);
        if (userInfo != null && userInfo.isVerified()) {
            UserSession.setCurrentUser(userInfo);
        } else {
            UserManager.setUser(userInfo);
        }
        loadingDialog.hide();
        nameEdit.setText(name);
        idCardEdit.setText(idCard);
        nameEdit.setEnabled(false);
        idCardEdit.setEnabled(false);
        submitButton.setEnabled(false);
        submitButton.setText(getString(ResourceIds.StringIds.identityVerified));
    }
}
