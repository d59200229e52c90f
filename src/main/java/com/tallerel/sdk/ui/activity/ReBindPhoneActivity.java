/*
 * Dialog-style screen that changes the phone bound to the account passed in the "curr_userinfo"
 * extra. The user asks for one SMS code for the old bound number (type 3) and one for a typed new
 * number (type 4). Each request builds its own SmsCodePresenter, whose callbacks run that button's
 * countdown. Submit checks the three inputs and passes the new phone with both codes to
 * AuthPresenter.authenticate, which answers through onAuthSuccess or onAuthFailed. On success the
 * returned user is stored, a USER_INFO_CHANGED broadcast is sent so other screens refresh, and the
 * dialog closes.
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
import com.tallerel.sdk.common.base.BaseDialogActivity;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.common.user.UserSession;
import com.tallerel.sdk.presenter.AuthPresenter;
import com.tallerel.sdk.presenter.SmsCodePresenter;
import com.tallerel.sdk.dialog.ContactDialog;

/**
 * 换绑手机页
 */
public class ReBindPhoneActivity extends BaseDialogActivity<AuthPresenter> implements
        View.OnClickListener, AuthPresenter.AuthView {

    // 当前账号
    private TextView phoneLabel;
    // 当前绑定的手机号
    private TextView nameLabel;
    // 旧手机号验证码
    private EditText codeInput;
    // 新手机号
    private EditText phoneInput;
    // 新手机号验证码
    private EditText passwordInput;
    //旧手机号获取验证码按钮
    private TextView oldPhoneCodeButton;
    // 新手机号获取验证码按钮
    private TextView newPhoneCodeButton;
    //提交按钮
    private Button submitButton;

    // 提示信息
    private TextView tipText;
    // 关闭按钮
    private TextView closeText;
    // 帮助按钮
    private ImageView helpIcon;
    // 返回按钮
    private ImageView backIcon;

    // 需要换绑的原手机号的用户信息
    private UserInfo userInfo;
    // 加载控制
    private ButtonHelper loadingView;

    // 滑动布局引用
    private ScrollView scrollContainer;

    // 验证码请求计时器
    private SmsCodePresenter oldCodeTimer;
    /**
     * Each code-button click replaces the matching field with a new presenter instance.
     */
    private SmsCodePresenter newCodeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra the screen cannot send codes or submit, so it shows a toast, finishes
        // and returns before any view or listener is set up.
        userInfo = getIntent().getParcelableExtra("curr_userinfo");
        if (userInfo == null) {
            ToastUtil.show(getString(ResourceIds.StringIds.userInfoMissing));
            finish();
            return;
        }
        // 初始化控件
        backIcon = (ImageView) findViewById(ResourceIds.ViewIds.backIcon);
        helpIcon = (ImageView) findViewById(ResourceIds.ViewIds.helpIcon);
        closeText = (TextView) findViewById(ResourceIds.ViewIds.closeText);
        scrollContainer = (ScrollView) findViewById(ResourceIds.ViewIds.scrollContainer);
        // The field names and view ids differ: phoneLabel shows the user name, nameLabel the bound
        // phone, codeInput takes the old-phone code and passwordInput the new-phone code.
        phoneLabel = (TextView) findViewById(ResourceIds.ViewIds.userNameText);
        nameLabel = (TextView) findViewById(ResourceIds.ViewIds.phoneNumberText);
        codeInput = (EditText) findViewById(ResourceIds.ViewIds.oldCodeInput);
        phoneInput = (EditText) findViewById(ResourceIds.ViewIds.newPhoneInput);
        passwordInput = (EditText) findViewById(ResourceIds.ViewIds.newCodeInput);
        oldPhoneCodeButton = (TextView) findViewById(ResourceIds.ViewIds.oldCodeButton);
        newPhoneCodeButton = (TextView) findViewById(ResourceIds.ViewIds.newCodeButton);
        submitButton = (Button) findViewById(ResourceIds.ViewIds.submitButton);
        tipText = (TextView) findViewById(ResourceIds.ViewIds.tipText);

        // 绑定监听器
        backIcon.setOnClickListener(this);
        helpIcon.setOnClickListener(this);
        closeText.setOnClickListener(this);
        oldPhoneCodeButton.setOnClickListener(this);
        newPhoneCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // 设置控件值
        phoneLabel.setText(userInfo.getUserName() + "");
        // Adding "" makes a String, so a null bound number shows as the text "null".
        nameLabel.setText(userInfo.getBindPhoneNum() + "");

        // 设置提示语
        tipText.setText(getString(ResourceIds.StringIds.rebindTip));

        // 设置加载帮助类
        loadingView = new ButtonHelper(scrollContainer);
    }

    /**
     * 提交换绑手机
     */
    private void submitRebind() {
        // The checks run in order: new phone, then old code, then new code. The first empty one
        // shows its toast and stops, so nothing is sent.
        String phone = phoneInput.getText().toString();
        String code = codeInput.getText().toString();
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(getString(ResourceIds.StringIds.newPhoneEmpty));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(getString(ResourceIds.StringIds.oldCodeEmpty));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(getString(ResourceIds.StringIds.newCodeEmpty));
            return;
        }
        String userName = userInfo.getUserName();
        String token = userInfo.getToken();
        // The fourth argument joins the old code and then the new code into one string: old "1234"
        // and new "5678" give "12345678".
        mPresenter.authenticate(userName, token, phone, code + password);
        // The soft keyboard is hidden after the request has been handed to the presenter.
        hideSoftInput(this);
    }

    @Override
    protected View createCustomView() {
        // The dialog body is inflated without a parent, so BaseDialogActivity decides how it is
        // placed.
        return View.inflate(ReBindPhoneActivity.this, ResourceIds.LayoutIds.activityRebindPhoneDialog, null);
    }

    @Override
    public void onClick(View v) {

        // 帮助按钮点击事件
        if (v == helpIcon) {
            // The help icon opens the contact dialog; the other buttons are handled below.
            new ContactDialog(ReBindPhoneActivity.this).show();
        }
        // 返回按钮点击事件
        else if (v == closeText || v == backIcon) {
            // The close text and the back icon both just finish, and nothing is saved.
            finish();
        }
        // 获取旧手机号验证码按钮点击事件
        else if (v == oldPhoneCodeButton) {
            // The old code goes to the number stored in userInfo, not to any typed input, so this
            // button needs no validation.
            String phone = userInfo.getBindPhoneNum();
            String userName = userInfo.getUserName();
            String token = userInfo.getToken();
            // onCountdownTick disables the button and shows the seconds left, for example 45 as
            // "45s". onCountdownFinished enables it again with the get-code text.
            oldCodeTimer = new SmsCodePresenter(new SmsCodePresenter.SmsCodeView() {
                @Override
                public void showCaptcha(String svgIcon) {

                }

                @Override
                public void onSendSuccess() {
                    ToastUtil.show(getString(ResourceIds.StringIds.oldCodeSent));
                }

                @Override
                public void onSendFailed(String err) {
                    ToastUtil.show(err);
                }

                @Override
                public void onCountdownTick(int leftSec) {
                    oldPhoneCodeButton.setEnabled(false);
                    oldPhoneCodeButton.setText(leftSec + "s");
                }

                @Override
                public void onCountdownFinished() {
                    oldPhoneCodeButton.setEnabled(true);
                    oldPhoneCodeButton.setText(getString(ResourceIds.StringIds.getCode));
                }
            });
            // Code type 3 is the old-phone request; the new-phone request below uses 4.
            oldCodeTimer.sendCode(userName, token, phone, 3);
            hideSoftInput(this);
        }
        // 获取新手机号验证码按钮点击事件
        else if (v == newPhoneCodeButton) {
            // The new-phone code needs a typed number, so an empty field stops here with a toast
            // before any presenter is created.
            String phone = phoneInput.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show(getString(ResourceIds.StringIds.newPhoneRequired));
                return;
            }
            String userName = userInfo.getUserName();
            String token = userInfo.getToken();
            newCodeTimer = new SmsCodePresenter(new SmsCodePresenter.SmsCodeView() {
                @Override
                public void showCaptcha(String svgIcon) {

                }

                @Override
                public void onSendSuccess() {
                    ToastUtil.show(getString(ResourceIds.StringIds.newCodeSent));
                }

                @Override
                public void onSendFailed(String err) {
                    ToastUtil.show(err);
                }

                @Override
                public void onCountdownTick(int leftSec) {
                    newPhoneCodeButton.setEnabled(false);
                    newPhoneCodeButton.setText(leftSec + "s");
                }

                @Override
                public void onCountdownFinished() {
                    newPhoneCodeButton.setEnabled(true);
                    newPhoneCodeButton.setText(getString(ResourceIds.StringIds.getCode));
                }
            });
            // Type 4 sends the code to the number typed in phoneInput.
            newCodeTimer.sendCode(userName, token, phone, 4);
            hideSoftInput(this);
        }
        // 提交换绑手机号点击事件
        else if (v == submitButton) {
            submitRebind();
        }
    }

    /**
     * 显示换绑结果提示
     */
    @Override
    public void onAuthSuccess(UserInfo userInfo) {
        // The parameter hides the field here: this.userInfo is the account passed in, and its
        // isVerified flag decides whether the returned user goes to UserSession or to UserManager.
        if (this.userInfo != null && this.userInfo.isVerified()) {
            UserSession.setCurrentUser(userInfo);
        } else {
            UserManager.setUser(userInfo);
        }
        //通知用户信息已变更
        BroadcastUtil.sendBroadcast(new Intent("com.tallerel.sdk.USER_INFO_CHANGED"));
        // The screen finishes without calling loadingView.hide, since it is closing.
        ToastUtil.show(getString(ResourceIds.StringIds.rebindSuccess));
        finish();
    }

    @Override
    public void onAuthFailed(String err) {
        // Hiding the loading hint before the error toast lets the user edit the inputs and submit
        // again.
        loadingView.hide();
        ToastUtil.show(err);
    }

    @Override
    public void showLoading() {
        // The loading hint is shown over the scroll container that ButtonHelper was given in
        // onCreate.
        loadingView.showDefaultHint();
    }

    @Override
    public AuthPresenter initPresenter() {
        return new AuthPresenter(this);
    }
}
