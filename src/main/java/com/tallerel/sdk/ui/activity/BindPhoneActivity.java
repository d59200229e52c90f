/*
 * Binds a phone number to the account passed in the "curr_userinfo" extra, inside a
 * BaseDialogActivity. onCreate wires the views and picks which controls show from the "come_from"
 * extra. Tapping send asks a new SmsCodePresenter for a code and drives the send button's
 * countdown through the SmsCodeView callbacks, while confirm passes phone and code to the
 * BindAccountPresenter from initPresenter. On success the returned user is stored, a
 * USER_INFO_CHANGED broadcast goes out and the page closes; on failure the progress hint from
 * showProgress is hidden and the error is toasted.
 */
package com.tallerel.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.config.ButtonHelper;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.presenter.BindAccountPresenter;
import com.tallerel.sdk.presenter.SmsCodePresenter;
import com.tallerel.sdk.common.base.BaseDialogActivity;
import com.tallerel.sdk.common.core.RemoteConfig;
import com.tallerel.sdk.common.entity.IdConfigInfo;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.common.user.UserSession;
import com.tallerel.sdk.dialog.ContactDialog;

public class BindPhoneActivity extends BaseDialogActivity<BindAccountPresenter>
        implements View.OnClickListener, SmsCodePresenter.SmsCodeView, BindAccountPresenter.BindAccountView {
    private ImageView backIcon, helpIcon,closeIcon;
    private TextView skipText;
    private EditText phoneInput, codeInput;
    private UserInfo currentUser;
    private TextView sendCodeButton, accountText;
    private Button confirmButton;
    private ButtonHelper scrollHelper;
    private ScrollView scrollContainer;
    private TextView tipText;

    /**
     * Layout mode read from the "come_from" extra in onCreate, 0 when absent; 1 and 2 select the
     * two special layouts, anything else the default one.
     */
    private int comeFrom;

    @Override
    public void onCountdownTick(int countdown) {
        // The button stays disabled on every tick so a second code can't be requested
        // mid-countdown, and the label shows the seconds left, e.g. 42 becomes "42s".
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
    public void onLoginFailed(String errorMessage) {
        // Skips UI work once the page is closing, since the reply can arrive after finish().
        if (isFinishing()) {
            return;
        }
        scrollHelper.hide();
        ToastUtil.show(errorMessage);
    }

    @Override
    public void onClick(View v) {
        if (v == helpIcon) {
            new ContactDialog(this).show();
        } else if (v == backIcon || v == skipText||v==closeIcon) {
            finish();
        } else if (v == sendCodeButton) {
            String phone = phoneInput.getText().toString();
            // Only emptiness is checked here; the number is sent as typed.
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show(getString(ResourceIds.StringIds.phone_empty));
                return;
            }
            String user = currentUser.getUserName();
            String token = currentUser.getToken();
            // A fresh presenter is made per tap with this activity as its SmsCodeView.
            SmsCodePresenter presenter = new SmsCodePresenter(this);
            presenter.sendCode(user, token, phone, 4);
            hideSoftInput(this);
        } else if (v == confirmButton) {
            String phone = phoneInput.getText().toString();
            String smsCode = codeInput.getText().toString();
            // Both fields must be non-empty before the bind request; the phone is checked first,
            // so with both empty only the phone message shows.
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
        // Without a user there is no name or token to send, so the page toasts and finishes before
        // any view is bound.
        UserInfo userInfo = getIntent().getParcelableExtra("curr_userinfo");
        if (userInfo == null) {
            ToastUtil.show(getString(ResourceIds.StringIds.user_info_error));
            finish();
            return;
        }
        this.currentUser = userInfo;
        this.comeFrom = getIntent().getIntExtra("come_from", 0);
        helpIcon = findViewById(ResourceIds.ViewIds.iv_help);
        backIcon = findViewById(ResourceIds.ViewIds.iv_back);
        closeIcon = findViewById(ResourceIds.ViewIds.iv_close);
        skipText = findViewById(ResourceIds.ViewIds.tv_skip);
        tipText = findViewById(ResourceIds.ViewIds.tv_tip);
        accountText = findViewById(ResourceIds.ViewIds.tv_account);
        phoneInput = findViewById(ResourceIds.ViewIds.et_phone);
        codeInput = findViewById(ResourceIds.ViewIds.et_code);
        sendCodeButton = findViewById(ResourceIds.ViewIds.tv_send_code);
        confirmButton = findViewById(ResourceIds.ViewIds.btn_confirm);
        scrollContainer = findViewById(ResourceIds.ViewIds.scroll_view);
        helpIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        skipText.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Label and user name are joined by a full-width colon, e.g. "label：user01".
        accountText.setText(String.format("%s：%s", getString(ResourceIds.StringIds.account_label), currentUser.getUserName()));
        scrollHelper = new ButtonHelper(scrollContainer);
        // Mode 1 shows the remote-config phone-bind tip with only a close icon; mode 2 shows a
        // fixed tip plus account, skip, back and help; any other value hides the tip and keeps
        // account, skip, back and help. In mode 1 the tip text is left unset when RemoteConfig has
        // no IdConfigInfo.
        if (comeFrom == 1) {
            tipText.setVisibility(View.VISIBLE);
            accountText.setVisibility(View.GONE);
            skipText.setVisibility(View.GONE);
            backIcon.setVisibility(View.GONE);
            closeIcon.setVisibility(View.VISIBLE);
            helpIcon.setVisibility(View.GONE);
            IdConfigInfo idConfigInfo = RemoteConfig.getInstance().getIdConfigInfo();
            if (idConfigInfo != null) {
                tipText.setText(idConfigInfo.getPhoneBindTip() + "");
            }
        } else if (comeFrom == 2) {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(getString(ResourceIds.StringIds.bind_phone_tip));
            accountText.setVisibility(View.VISIBLE);
            skipText.setVisibility(View.VISIBLE);
            backIcon.setVisibility(View.VISIBLE);
            closeIcon.setVisibility(View.GONE);
            helpIcon.setVisibility(View.VISIBLE);
        } else {
            tipText.setVisibility(View.GONE);
            accountText.setVisibility(View.VISIBLE);
            skipText.setVisibility(View.VISIBLE);
            backIcon.setVisibility(View.VISIBLE);
            closeIcon.setVisibility(View.GONE);
            helpIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showProgress() {
        scrollHelper.showDefaultHint();
    }

    @Override
    protected View createCustomView() {
        return View.inflate(this, ResourceIds.LayoutIds.activity_bind_phone, null);
    }

    @Override
    public BindAccountPresenter initPresenter() {
        return new BindAccountPresenter(this);
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        // A verified current user has the result stored through UserSession, any other through
        // UserManager; either way the broadcast below goes out before the finishing check, so
        // listeners hear of the change even if the page is already closing.
        if (currentUser != null && currentUser.isVerified()) {
            UserSession.setCurrentUser(userInfo);
        } else {
            UserManager.setUser(userInfo);
        }

        BroadcastUtil.sendBroadcast(new Intent("com.tallerel.sdk.USER_INFO_CHANGED"));
        if (isFinishing()) {
            return;
        }
        ToastUtil.show(ResourceIds.StringIds.bind_phone_success);
        finish();
    }

    /**
     * 发送验证码倒计时结束
     */
    @Override
    public void onCountdownFinished() {
        // Restores the send button after the countdown so a new code can be requested.
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText(getString(ResourceIds.StringIds.get_code));
    }

    @Override
    public void showCaptcha(String geetestJson) {

    }
}
