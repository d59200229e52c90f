/*
 * Dialog-style screen that sets a password, verified by an SMS code, for an account whose username
 * is its bound phone number. onCreate wires the views and reads the account from the launching
 * intent. It closes at once if that account is missing or its name and phone differ. Clicks either
 * request a code or validate the form and submit the code with the new password through the
 * presenter. The presenter answers through the view callbacks: countdown ticks drive the send-code
 * button, showLoading and onBindFailed show and hide the submit hint, and onBindSuccess stores the
 * returned user and closes the screen.
 */
package com.tallerel.sdk.ui.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.base.BaseDialogActivity;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.common.user.UserSession;
import com.tallerel.sdk.presenter.PhoneBindPresenter;
import com.tallerel.sdk.util.ResourceIds.DrawableIds;
import com.tallerel.sdk.util.ResourceIds.LayoutIds;
import com.tallerel.sdk.util.ResourceIds.StringIds;
import com.tallerel.sdk.util.ResourceIds.ViewIds;
import com.tallerel.sdk.config.ButtonHelper;
import com.tallerel.sdk.dialog.ContactDialog;

public class SettingPwdActivity extends BaseDialogActivity<PhoneBindPresenter> implements
        View.OnClickListener, PhoneBindPresenter.PhoneBindView {

    private ViewGroup            contentLayout;
    private TextView             tvUsername;
    private ImageView            ivService;
    private TextView             tvCancel;
    private TextView             tvSendCode;//获取验证码
    private Button               btnSubmit;//提交按钮
    private EditText             etSmsCode;//输入验证码
    private EditText             etPassword;//新密码
    private ImageView            ivBack;
    private ImageView ivPwdToggle;
    /**
     * Account passed in under the "curr_userinfo" extra. Every request reads its username and
     * bound phone, so past onCreate it is non-null.
     */
    private UserInfo             currentUserInfo; // 当前登陆的用户信息
    /**
     * Created over contentLayout. It shows a hint while a request runs and is hidden again on
     * failure.
     */
    private ButtonHelper         buttonHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentLayout = (ViewGroup) findViewById(ViewIds.layout_content);

        tvUsername = findViewById(ViewIds.tv_username);
        ivService = findViewById(ViewIds.iv_service);
        tvCancel = findViewById(ViewIds.tv_cancel);
        tvSendCode = findViewById(ViewIds.tv_send_code);
        btnSubmit = findViewById(ViewIds.btn_submit);
        etSmsCode = findViewById(ViewIds.et_sms_code);
        etPassword = findViewById(ViewIds.et_password);
        ivBack = findViewById(ViewIds.iv_back);
        ivService = findViewById(ViewIds.iv_service);
        ivPwdToggle = findViewById(ViewIds.iv_pwd_toggle);
        //初始化密码为不可见
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The closed-eye icon matches the hidden input type set just above. The toggle in onClick
        // depends on the icon and the input type staying in step.
        ivPwdToggle.setImageResource(DrawableIds.ic_eye_close);
        buttonHelper = new ButtonHelper(contentLayout);
        tvUsername.setOnClickListener(this);
        ivService.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvSendCode.setOnClickListener(this);
        ivPwdToggle.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        // 获取参数
        currentUserInfo = getIntent().getParcelableExtra("curr_userinfo");

        // Only an account whose bound phone equals its username may continue. The return keeps the
        // username label from being filled on an activity that is already finishing.
        if (currentUserInfo == null || !TextUtils.equals(currentUserInfo.getBindPhoneNum(), currentUserInfo.getUserName())) {
            // 不正常情況，直接关闭弹窗
            finish();
            return;
        }
        //显示当前账号
        tvUsername.setText(String.format("%s：%s", getString(StringIds.label_username), currentUserInfo.getUserName()));

    }

    /**
     * Overrides the base dialog's hook to supply the content layout for this screen.
     */
    @Override
    protected View createCustomView() {
        return View.inflate(this, LayoutIds.activity_setting_pwd, null);
    }

    @Override
    public PhoneBindPresenter initPresenter() {
        // Gives the presenter this activity as its PhoneBindView, so the callbacks below receive
        // its results.
        return new PhoneBindPresenter(this);
    }

    @Override
    public void onClick(View view) {
        // The service icon is checked on its own, outside the chain below. It opens the contact
        // dialog and matches no other branch.
        if (view == ivService) {
            new ContactDialog(SettingPwdActivity.this).show();
        }

        if(view == ivBack || view == tvCancel){
            finish();
        }else if(view == tvSendCode){
            // Sends both the username and the bound phone, which onCreate guaranteed are equal.
            mPresenter.sendSmsCode(currentUserInfo.getUserName(), "", currentUserInfo.getBindPhoneNum(), 2);
        }else if(view == ivPwdToggle){
            // The visible state is set as the bare TYPE_TEXT_VARIATION_VISIBLE_PASSWORD value, so
            // this equality only holds after the else branch has run. The starting value, text
            // class plus password variation, never equals it and counts as hidden.
            if(etPassword.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD){
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ivPwdToggle.setImageResource(DrawableIds.ic_eye_close);
            }else{
                etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                ivPwdToggle.setImageResource(DrawableIds.ic_eye_open);
            }
            // After the input type changes, the caret is placed at the end of any typed text. An
            // empty field is skipped.
            if (!TextUtils.isEmpty(etPassword.getText())) {
                etPassword.setSelection(etPassword.getText().toString().length());
            }
        }else if(view == btnSubmit){
            submit();
        }
    }
    /**
     * Checks the code first and then the password, and shows one toast for the first failure. Only
     * input that passes both checks reaches the presenter.
     */
    private void submit() {
        String smsCode = etSmsCode.getText().toString();
        String password = etPassword.getText().toString();

        if (TextUtils.isEmpty(smsCode)) {
            showToast(getString(StringIds.hint_input_sms_code));
            return;
        }

        // The password length must be 4 to 16 inclusive. "abc" (3) and a 17-character entry are
        // rejected; "abcd" and a 16-character entry pass.
        if (TextUtils.isEmpty(password) || password.length() < 4 || password.length() > 16) {
            showToast(getString(StringIds.tip_password_format));
            return;
        }

        mPresenter.bindPhone(currentUserInfo.getUserName(), currentUserInfo.getBindPhoneNum(), smsCode, password);
        // The keyboard is hidden only after the request has been handed to the presenter.
        hideSoftInput(SettingPwdActivity.this);
    }

    @Override
    public void onBindSuccess(UserInfo bindUserInfo) {
        // Auto accounts (getIsAuto() == 1) only replace the session's current user; all others are
        // saved through UserManager.setUser. A null currentUserInfo also takes the UserManager
        // branch.
        if (currentUserInfo != null && currentUserInfo.getIsAuto() == 1) {
            UserSession.setCurrentUser(bindUserInfo);
        } else {
            UserManager.setUser(bindUserInfo);
        }
        ToastUtil.show(getString(StringIds.setting_pwd_success));
        finish();
    }

    @Override
    public void onSendCodeFailed(String message) {
        ToastUtil.show(message);
    }

    /**
     * Called repeatedly with the remaining seconds; the button stays disabled until
     * onCountdownFinished re-enables it.
     */
    @Override
    public void onCountdownTick(int countTime) {
        // Disables the button on every tick, so it stays disabled for the whole countdown. For
        // example, countTime 59 shows "59s".
        tvSendCode.setEnabled(false);
        tvSendCode.setText(countTime + "s");
    }

    @Override
    public void onCountdownFinished() {
        tvSendCode.setEnabled(true);
        tvSendCode.setText(getString(StringIds.get_code));
    }

    @Override
    public void showLoading() {
        // Pairs with onBindFailed, which hides this hint; on success the activity finishes
        // instead.
        buttonHelper.showDefaultHint();
    }

    @Override
    public void onBindFailed() {
        buttonHelper.hide();
    }

    @Override
    public void onSendCodeSuccess() {
        ToastUtil.show(getString(StringIds.code_sent));
    }
}
