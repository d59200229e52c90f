/*
 * Floating-window page that sets a new password after the user enters an SMS code. The constructor
 * inflates the layout and snapshots the current user before initView, which needs that user for
 * its labels. The send-code tap creates and keeps an SmsCodePresenter whose countdown drives the
 * send button. Confirm validates the form, ends that countdown and hands the target number,
 * password and code to the OneKeyLoginPresenter. Success stores the returned user and pops the
 * page; failure shows the message and hides the hint.
 */
package com.tallerel.sdk.ui.floatfragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.base.BaseMvpFloatFragment;
import com.tallerel.sdk.common.base.FloatWindow;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.presenter.OneKeyLoginPresenter;
import com.tallerel.sdk.presenter.SmsCodePresenter;
import com.tallerel.sdk.util.ResourceIds.DrawableIds;
import com.tallerel.sdk.util.ResourceIds.LayoutIds;
import com.tallerel.sdk.util.ResourceIds.StringIds;
import com.tallerel.sdk.util.ResourceIds.ViewIds;
import com.tallerel.sdk.config.ButtonHelper;

public class ModifyPwdByPhoneFloatFragment extends BaseMvpFloatFragment<OneKeyLoginPresenter> implements
        View.OnClickListener, OneKeyLoginPresenter.OneKeyLoginView, SmsCodePresenter.SmsCodeView {

    private ButtonHelper            buttonHelper;
    private TextView                tvTitle;
    private ImageView               ivBack;
    private ImageView               ivClose;
    private TextView                tvUsername;
    private TextView                tvSendCode;
    private TextView                tvAccount;
    private EditText                etSmsCode;
    private EditText                etPassword;
    private Button                  btnConfirm;
    private ImageButton             ibPwdToggle;
    /**
     * Null until the first send-code tap. Each tap replaces it, so confirm only ends the countdown
     * of the latest one.
     */
    private SmsCodePresenter smsCodePresenter;
    private View                    contentView;
    /**
     * Snapshot of the user at construction. Its username, token and bound phone feed both the
     * labels and the requests.
     */
    private final UserInfo userInfo;

    public ModifyPwdByPhoneFloatFragment(FloatWindow floatWindow, Bundle savedInstanceState) {
        super(floatWindow, savedInstanceState);

        LayoutInflater.from(floatWindow.getContext()).inflate(LayoutIds.float_modify_pwd_by_phone, this);
        userInfo = UserManager.getUser();
        initView();
    }

    private void initView() {
        contentView = findViewById(ViewIds.scroll_view);
        tvTitle = (TextView) findViewById(ViewIds.tv_title);
        tvTitle.setText(getContext().getString(StringIds.title_modify_pwd));
        ivBack = (ImageView) findViewById(ViewIds.iv_back);
        ivClose = (ImageView) findViewById(ViewIds.iv_close);
        ivClose.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        buttonHelper = new ButtonHelper(contentView);
        tvUsername = (TextView) findViewById(ViewIds.tv_username);
        etSmsCode = (EditText) findViewById(ViewIds.et_sms_code);
        tvSendCode = (TextView) findViewById(ViewIds.tv_send_code);
        etPassword = (EditText) findViewById(ViewIds.et_password);
        btnConfirm = (Button) findViewById(ViewIds.btn_confirm);
        ibPwdToggle = (ImageButton) findViewById(ViewIds.iv_pwd_toggle);
        tvAccount = (TextView) findViewById(ViewIds.tv_account);
        tvSendCode.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        ibPwdToggle.setOnClickListener(this);

        tvUsername.setText(String.format("%s：%s", getContext().getString(StringIds.label_username), userInfo.getUserName()));
        // The shown number follows the same rule as confirm: login type 1 shows the username, and
        // other types show the bound phone.
        tvAccount.setText(String.format("%s：%s", getContext().getString(StringIds.label_phone),
                UserManager.getLoginType() == 1 ? userInfo.getUserName() : userInfo.getBindPhoneNum()));
        // Starts with password-style input. The toggle icon keeps whatever image the layout gives
        // it until the first toggle.
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    public void onOneKeyLoginSuccess(UserInfo userInfo) {
        // The user is stored before the attachment check, so a detached page still records the new
        // user; only the pop is skipped.
        UserManager.setUser(userInfo);
        ToastUtil.show(StringIds.modify_pwd_success);
        if (!isAttachedToWindow()) {
            return;
        }
        getFloatFragmentManager().popFragment();
    }

    @Override
    public void onSendFailed(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void onSendSuccess() {
        ToastUtil.show(StringIds.code_sent);
    }

    @Override
    public void onOneKeyLoginFailed(String message) {
        // The toast shows even when the page is detached; the hint is only hidden on an attached
        // page.
        ToastUtil.show(message);
        if(!isAttachedToWindow())
            return;
        buttonHelper.hide();
    }

    @Override
    public void showOneKeyLoading() {
        buttonHelper.showDefaultHint();
    }

    @Override
    public void onClick(View v) {
        if (v == tvSendCode) {
            String userName = userInfo.getUserName();
            String sessionId = userInfo.getToken();
            smsCodePresenter = new SmsCodePresenter(this);
            // The username is sent both as the account and as the target number. This is the same
            // number confirm uses for login type 1.
            smsCodePresenter.sendCode(userName, sessionId, userName, 2);

            // 隐藏当前DIALOG
           getFloatWindow().hideKeyboard();
        } else if (v == btnConfirm) {
            String pwd = etPassword.getText().toString();
            String smsCode = etSmsCode.getText().toString();

            if(TextUtils.isEmpty(smsCode)){
                ToastUtil.show(StringIds.hint_input_sms_code);
                return;
            }

            // The new password must be 4 to 16 characters inclusive: 3 characters fail, 16 pass
            // and 17 fail.
            if(TextUtils.isEmpty(pwd) || pwd.length()<4 || pwd.length()>16){
                ToastUtil.show(StringIds.tip_new_password_format);
                return;
            }

            // A phone-login account is reset for its username, the number the code was requested
            // for; other accounts use the bound phone.
            String newUserName = UserManager.getLoginType() == 1 ? userInfo.getUserName() : userInfo.getBindPhoneNum();

            // Stops the countdown of the last send request. A null field means no code was
            // requested from this page, so there is nothing to stop.
            if (smsCodePresenter != null) {
                smsCodePresenter.finishCountdown();
            }

            // The result arrives in onOneKeyLoginSuccess or onOneKeyLoginFailed.
            presenter.startOneKeyLogin(newUserName, pwd, smsCode);

            // 隐藏当前DIALOG
            getFloatWindow().hideKeyboard();
        } else if (v == this.ibPwdToggle) {
            // The visible state is stored as the bare visible-password variation, so only a field
            // set by the else branch matches. The starting class-plus-password value counts as
            // hidden.
            if (this.etPassword.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                this.etPassword.setInputType(
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                this.ibPwdToggle.setImageResource(DrawableIds.ic_eye_close);
            } else {
                this.etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                this.ibPwdToggle.setImageResource(DrawableIds.ic_eye_open);
            }
            // After the type change, the caret goes to the end of any typed text. Empty text is
            // skipped.
            if (!TextUtils.isEmpty(this.etPassword.getText())) {
                etPassword.setSelection(etPassword.getText().toString().length());
            }
        } else if (v == ivClose) {
            // Close shuts the whole float window, while back pops only this page.
            getFloatWindow().notifyClose();
        } else if (v == ivBack) {
            getFloatFragmentManager().popFragment();
        }
    }

    @Override
    public OneKeyLoginPresenter createPresenter() {
        // The presenter uses this page as its OneKeyLoginView.
        return new OneKeyLoginPresenter(this);
    }



    @Override
    public void onCountdownTick(int countTime) {
        // The button stays disabled through the countdown; countTime 30 shows "30s".
        tvSendCode.setEnabled(false);
        tvSendCode.setText(countTime + "s");
    }

    @Override
    public void onCountdownFinished() {
        tvSendCode.setEnabled(true);
        tvSendCode.setText(getContext().getString(StringIds.get_code));
    }

    @Override
    public void showCaptcha(String code) {

    }


}
