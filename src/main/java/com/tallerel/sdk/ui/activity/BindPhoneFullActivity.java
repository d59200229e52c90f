/*
 * Full-screen, titled version of the phone-binding page for the user in the "curr_userinfo" extra.
 * onCreate binds the views and fills the tip from remote config. The send button asks a new
 * SmsCodePresenter for a code and receives its countdown through the SmsCodeView callbacks, and
 * confirm passes phone and code to the BindAccountPresenter from initPresenter. Success stores the
 * returned user, broadcasts USER_INFO_CHANGED and closes; failure hides the progress hint and
 * toasts the error.
 */
package com.tallerel.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.config.ButtonHelper;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.presenter.BindAccountPresenter;
import com.tallerel.sdk.presenter.SmsCodePresenter;
import com.tallerel.sdk.common.base.BaseTitleActivity;
import com.tallerel.sdk.common.core.RemoteConfig;
import com.tallerel.sdk.common.entity.IdConfigInfo;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.common.user.UserSession;

public class BindPhoneFullActivity extends BaseTitleActivity<BindAccountPresenter>
        implements View.OnClickListener, SmsCodePresenter.SmsCodeView, BindAccountPresenter.BindAccountView {
    private EditText phoneInput, codeInput;
    private UserInfo currentUser;
    private TextView sendCodeButton, accountText;
    private Button confirmButton;
    /**
     * Shows the progress hint inside the scroll container during showProgress and hides it again
     * on failure.
     */
    private ButtonHelper scrollHelper;
    private ScrollView scrollContainer;
    private TextView tipText;

    @Override
    public void onCountdownTick(int countdown) {
        // Disabled on each tick so no second request starts during the countdown; e.g. 30 shows
        // "30s".
        sendCodeButton.setEnabled(false);
        sendCodeButton.setText(countdown + "s");
    }

    @Override
    public void onSendFailed(String errorMessage) {
        ToastUtil.show(errorMessage);
    }

    @Override
    public void onSendSuccess() {
        ToastUtil.show(getString(ResourceIds.StringIds.code_sent));
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIds.LayoutIds.activity_bind_phone_full;
    }

    @Override
    public void onLoginFailed(String errorMessage) {
        // Ignores a late reply once the page is closing.
        if (isFinishing()) {
            return;
        }
        scrollHelper.hide();
        ToastUtil.show(errorMessage);
    }

    @Override
    public void onClick(View v) {
        if (v == sendCodeButton) {
            String phone = phoneInput.getText().toString();
            // Only emptiness is checked; the typed number goes to the presenter as is.
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show(getString(ResourceIds.StringIds.phone_empty));
                return;
            }
            String user = currentUser.getUserName();
            String token = currentUser.getToken();
            // A new presenter per tap, with this activity as its SmsCodeView.
            SmsCodePresenter presenter = new SmsCodePresenter(this);
            presenter.sendCode(user, token, phone, 4);
            hideSoftInput(this);
        } else if (v == confirmButton) {
            String phone = phoneInput.getText().toString();
            String smsCode = codeInput.getText().toString();
            // Phone is checked before code, so with both empty only the phone message appears.
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show(getString(ResourceIds.StringIds.phone_empty));
                return;
            }
            if (TextUtils.isEmpty(smsCode)) {
                ToastUtil.show(getString(ResourceIds.StringIds.code_empty));
                return;
            }
            String user = currentUser.getUserName();
            String token = currentUser.getToken();
            mPresenter.submitLogin(user, token, phone, smsCode);
            hideSoftInput(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserInfo userInfo = getIntent().getParcelableExtra("curr_userinfo");
        // Without a user there is no name or token for the requests, so the page closes before any
        // view is looked up.
        if (userInfo == null) {
            ToastUtil.show(getString(ResourceIds.StringIds.user_info_error));
            finish();
            return;
        }
        this.currentUser = userInfo;
        setTitleText(getString(ResourceIds.StringIds.bind_phone_title));
        tipText = findViewById(ResourceIds.ViewIds.tv_tip);
        accountText = findViewById(ResourceIds.ViewIds.tv_account);
        phoneInput = findViewById(ResourceIds.ViewIds.et_phone);
        codeInput = findViewById(ResourceIds.ViewIds.et_code);
        sendCodeButton = findViewById(ResourceIds.ViewIds.tv_send_code);
        confirmButton = findViewById(ResourceIds.ViewIds.btn_confirm);
        scrollContainer = findViewById(ResourceIds.ViewIds.scroll_view);
        sendCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Label and user name are joined by a full-width colon, e.g. "label：user01".
        accountText.setText(String.format("%s：%s", getString(ResourceIds.StringIds.account_label), currentUser.getUserName()));
        scrollHelper = new ButtonHelper(scrollContainer);
        IdConfigInfo idConfigInfo = RemoteConfig.getInstance().getIdConfigInfo();
        // With no IdConfigInfo in RemoteConfig the tip keeps whatever text the layout gives it.
        if (idConfigInfo != null) {
            tipText.setText(idConfigInfo.getPhoneBindTip() + "");
        }
    }

    @Override
    public void showProgress() {
        scrollHelper.showDefaultHint();
    }

    @Override
    public BindAccountPresenter initPresenter() {
        return new BindAccountPresenter(this);
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        // A verified current user gets the result through UserSession, otherwise through
        // UserManager; the broadcast then goes out even if the page is already finishing, and only
        // the toast and finish are skipped.
        if (currentUser != null && currentUser.isVerified()) {
            UserSession.setCurrentUser(userInfo);
        } else {
            UserManager.setUser(userInfo);
        }
        BroadcastUtil.sendBroadcast(new Intent("com.tallerel.sdk.USER_INFO_CHANGED"));
        if (isFinishing()) {
            return;
        }
        ToastUtil.show(getString(ResourceIds.StringIds.bind_phone_success));
        finish();
    }

    /**
     * 发送验证码倒计时结束
     */
    @Override
    public void onCountdownFinished() {
        // Re-enables sending once the countdown ends.
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText(getString(ResourceIds.StringIds.get_code));
    }

    @Override
    public void showCaptcha(String geetestJson) {

    }
}
