/*
 * Lets a user reset their password by phone. The send-code button asks SmsCodePresenter to text a
 * code and runs a countdown on that button. Submit checks the code and the new password, then
 * hands the bind phone, password and code to OneKeyLoginPresenter. The user arrives as the
 * "curr_userinfo" extra, and the screen closes at once without it. On success the returned user is
 * saved to UserSession when the incoming user is verified, and to UserManager otherwise, then the
 * screen closes. The send-code presenter is created on tap and kept so that submit can stop its
 * countdown.
 */
package com.tallerel.sdk.ui.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.base.BaseTitleActivity;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.common.user.UserSession;
import com.tallerel.sdk.presenter.OneKeyLoginPresenter;
import com.tallerel.sdk.presenter.SmsCodePresenter;
import com.tallerel.sdk.util.ResourceIds;

public class ModifyPwdByPhoneActivity extends BaseTitleActivity<OneKeyLoginPresenter> implements View.OnClickListener,
        OneKeyLoginPresenter.OneKeyLoginView, SmsCodePresenter.SmsCodeView {

    private TextView accountLabel;
    private EditText codeInput;

    private TextView sendCodeButton;
    private EditText passwordInput;

    private Button submitButton;
    private ImageButton togglePasswordButton;
    private TextView bindInfoLabel;

    /**
     * Incoming user from the intent. Listeners are attached only after onCreate's null check, so
     * the click handlers never see it null.
     */
    private UserInfo userInfo;
    /**
     * Null until the first send-code tap; each tap replaces it with a new presenter.
     */
    private SmsCodePresenter codeSender;

    @Override
    public void onOneKeyLoginSuccess(UserInfo userInfo) {
        // The store is chosen by the user passed in, not the one returned: a verified incoming
        // user sends the result to UserSession, any other to UserManager.
        if (this.userInfo != null && this.userInfo.isVerified()) {
            UserSession.setCurrentUser(userInfo);
        } else {
            UserManager.setUser(userInfo);
        }

        ToastUtil.show(getString(ResourceIds.StringIds.modify_pwd_success));
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view == sendCodeButton) {
            String userName = userInfo.getUserName();
            String token = userInfo.getToken();
            codeSender = new SmsCodePresenter(this);
            // The user name fills both the first and third arguments, alongside the stored token
            // and the fixed value 2.
            codeSender.sendCode(userName, token, userName, 2);
            hideSoftInput(this);
        } else if (view == submitButton) {
            String newPassword = passwordInput.getText().toString();
            String code = codeInput.getText().toString();
            // The code is checked before the password, so when both are wrong only the empty-code
            // hint shows.
            if (TextUtils.isEmpty(code)) {
                showToast(getString(ResourceIds.StringIds.hint_code_empty));
                return;
            }
            // Length must be 4 to 16 inclusive: "abc" (3) is rejected, a 16-character password
            // passes, and 17 characters fail.
            if (TextUtils.isEmpty(newPassword) || newPassword.length() < 4 || newPassword.length() > 16) {
                showToast(getString(ResourceIds.StringIds.hint_pwd_invalid));
                return;
            }

            // Same rule as the bind label in onCreate: login type 1 uses the user name as the
            // phone, any other type uses the bound phone number, so the request targets the number
            // the user was shown.
            String bindPhone = UserManager.getLoginType() == 1 ? userInfo.getUserName() : userInfo.getBindPhoneNum();
            // Stops the resend countdown before the request; skipped when no code was sent from
            // this screen.
            if (codeSender != null) {
                codeSender.finishCountdown();
            }
            mPresenter.startOneKeyLogin(bindPhone, newPassword, code);
            hideSoftInput(this);
        } else if (view == togglePasswordButton) {
            // Visible mode stores only the visible-password variation, while hidden mode adds
            // TYPE_CLASS_TEXT. This exact comparison tells the two apart, so each tap flips the
            // state.
            if (passwordInput.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                togglePasswordButton.setImageResource(ResourceIds.DrawableIds.ic_pwd_hidden);
            } else {
                passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                togglePasswordButton.setImageResource(ResourceIds.DrawableIds.ic_pwd_visible);
            }
            // Puts the cursor after the last character once the input type has changed.
            if (!TextUtils.isEmpty(passwordInput.getText())) {
                passwordInput.setSelection(passwordInput.getText().toString().length());
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIds.LayoutIds.activity_modify_pwd_by_phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userInfo = (UserInfo) getIntent().getParcelableExtra("curr_userinfo");

        if (userInfo == null) {
            ToastUtil.show(getString(ResourceIds.StringIds.user_info_missing));
            finish();
            return;
        }

        setTitleText(getString(ResourceIds.StringIds.title_modify_pwd_by_phone));
        accountLabel = (TextView) findViewById(ResourceIds.ViewIds.tv_account);
        codeInput = (EditText) findViewById(ResourceIds.ViewIds.et_code);
        sendCodeButton = (TextView) findViewById(ResourceIds.ViewIds.btn_send_code);
        passwordInput = (EditText) findViewById(ResourceIds.ViewIds.et_password);
        submitButton = (Button) findViewById(ResourceIds.ViewIds.btn_submit);
        togglePasswordButton = (ImageButton) findViewById(ResourceIds.ViewIds.btn_toggle_password);
        bindInfoLabel = (TextView) findViewById(ResourceIds.ViewIds.tv_bind_info);

        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        togglePasswordButton.setOnClickListener(this);

        accountLabel.setText(String.format("%s：%s", getString(ResourceIds.StringIds.label_account), userInfo.getUserName()));

        bindInfoLabel.setText(String.format("%s：%s", getString(ResourceIds.StringIds.label_bind_info),
                UserManager.getLoginType() == 1 ? userInfo.getUserName() : userInfo.getBindPhoneNum()));

        // The field starts masked, matching the hidden branch of the toggle.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    public OneKeyLoginPresenter initPresenter() {
        return new OneKeyLoginPresenter(this);
    }

    @Override
    public void onSendSuccess() {
        ToastUtil.show(getString(ResourceIds.StringIds.sms_code_sent));
    }

    @Override
    public void onSendFailed(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onCountdownTick(int leftTime) {
        // Keeps the button disabled for the whole countdown and shows the seconds left; a tick of
        // 42 shows "42s".
        sendCodeButton.setEnabled(false);
        sendCodeButton.setText(leftTime + "s");
    }

    @Override
    public void onCountdownFinished() {
        // Re-enables sending and restores the button label once the countdown ends.
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText(getString(ResourceIds.StringIds.send_code));
    }

    @Override
    public void showOneKeyLoading() {

    }

    @Override
    public void onOneKeyLoginFailed(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void showCaptcha(String uri) {

    }
}
