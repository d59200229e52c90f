/*
 * Full-screen, titled version of the phone-rebind flow for the account passed in the
 * "curr_userinfo" extra, with no help, close or back icons of its own. It requests an old-phone
 * code (type 3) and a new-phone code (type 4), each through its own SmsCodePresenter that runs
 * that button's countdown. It then sends the new phone and both codes joined together to
 * AuthPresenter.authenticate. On success it stores the returned user, broadcasts USER_INFO_CHANGED
 * and finishes; on failure it hides the loading hint and shows the error.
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
import com.tallerel.sdk.common.base.BaseTitleActivity;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.common.user.UserSession;
import com.tallerel.sdk.presenter.AuthPresenter;
import com.tallerel.sdk.presenter.SmsCodePresenter;

/**
 * 换绑手机页（全屏）
 */
public class ReBindPhoneFullActivity extends BaseTitleActivity<AuthPresenter> implements View.OnClickListener,
        AuthPresenter.AuthView {

    // 当前账号
    private TextView phoneLabel;
    // 当前绑定的手机号
    private TextView nameLabel;
    // 旧手机号验证码
    private EditText passwordInput;
    // 新手机号
    private EditText phoneInput;
    // 新手机号验证码
    private EditText codeInput;
    //旧手机号获取验证码按钮
    private TextView oldCodeButton;
    // 新手机号获取验证码按钮
    private TextView newCodeButton;
    //提交按钮
    private Button submitButton;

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
    protected int getLayoutResId() {
        return ResourceIds.LayoutIds.activityRebindPhoneFull;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra ends the screen before the title or any view is set up.
        userInfo = getIntent().getParcelableExtra("curr_userinfo");
        if (userInfo == null) {
            ToastUtil.show(getString(ResourceIds.StringIds.userInfoMissing));
            finish();
            return;
        }
        setTitleText(getString(ResourceIds.StringIds.rebindPhoneTitle));
        // 初始化控件
        scrollContainer = (ScrollView) findViewById(ResourceIds.ViewIds.scrollContainer);
        phoneLabel = (TextView) findViewById(ResourceIds.ViewIds.userNameText);
        nameLabel = (TextView) findViewById(ResourceIds.ViewIds.phoneNumberText);
        // Here passwordInput takes the old-phone code and codeInput the new-phone code, the
        // reverse of the field names in the dialog version.
        passwordInput = (EditText) findViewById(ResourceIds.ViewIds.oldCodeInput);
        phoneInput = (EditText) findViewById(ResourceIds.ViewIds.newPhoneInput);
        codeInput = (EditText) findViewById(ResourceIds.ViewIds.newCodeInput);
        oldCodeButton = (TextView) findViewById(ResourceIds.ViewIds.oldCodeButton);
        newCodeButton = (TextView) findViewById(ResourceIds.ViewIds.newCodeButton);
        submitButton = (Button) findViewById(ResourceIds.ViewIds.submitButton);

        // 绑定监听器
        oldCodeButton.setOnClickListener(this);
        newCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // 设置控件值
        phoneLabel.setText(String.format("%s：%s", getString(ResourceIds.StringIds.userNameLabel), userInfo.getUserName()));
        // Each label is built as the resource text, a full-width colon, and the value, so a null
        // value shows as "null".
        nameLabel.setText(String.format("%s：%s", getString(ResourceIds.StringIds.boundPhoneLabel), userInfo.getBindPhoneNum()));

        // 设置加载帮助类
        loadingView = new ButtonHelper(scrollContainer);
    }

    /**
     * 提交换绑手机
     */
    private void submitRebind() {
        // The checks run in order: new phone, then old code, then new code. The first empty field
        // shows its toast and nothing is sent.
        String phone = phoneInput.getText().toString();
        String password = passwordInput.getText().toString();
        String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(getString(ResourceIds.StringIds.newPhoneEmpty));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(ResourceIds.StringIds.oldCodeEmpty);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(getString(ResourceIds.StringIds.newCodeEmpty));
            return;
        }
        String userName = userInfo.getUserName();
        String token = userInfo.getToken();
        // password + code puts the old code first and the new code second, as the dialog version
        // does: "1111" and "2222" give "11112222".
        mPresenter.authenticate(userName, token, phone, password + code);
        hideSoftInput(this);
    }

    @Override
    public void onClick(View v) {

        // 获取旧手机号验证码按钮点击事件
        if (v == oldCodeButton) {
            // The old code always goes to the number stored in userInfo, so no input is checked.
            String phone = userInfo.getBindPhoneNum();
            String userName = userInfo.getUserName();
            String token = userInfo.getToken();
            // The countdown callbacks disable the button and show the seconds left, for example 30
            // as "30s", then enable it again with the get-code text.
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
                    oldCodeButton.setEnabled(false);
                    oldCodeButton.setText(leftSec + "s");
                }

                @Override
                public void onCountdownFinished() {
                    oldCodeButton.setEnabled(true);
                    oldCodeButton.setText(getString(ResourceIds.StringIds.getCode));
                }
            });
            oldCodeTimer.sendCode(userName, token, phone, 3);
            hideSoftInput(this);
        }
        // 获取新手机号验证码按钮点击事件
        else if (v == newCodeButton) {
            // An empty new number stops here with a toast before any SMS presenter is created.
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
                    newCodeButton.setEnabled(false);
                    newCodeButton.setText(leftSec + "s");
                }

                @Override
                public void onCountdownFinished() {
                    newCodeButton.setEnabled(true);
                    newCodeButton.setText(getString(ResourceIds.StringIds.getCode));
                }
            });
            // Type 4 targets the number typed in phoneInput.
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
        // this.userInfo is the account passed in; when it is verified the returned user goes to
        // UserSession, otherwise to UserManager.
        if (this.userInfo != null && this.userInfo.isVerified()) {
            UserSession.setCurrentUser(userInfo);
        } else {
            UserManager.setUser(userInfo);
        }
        //通知用户信息已变更
        BroadcastUtil.sendBroadcast(new Intent("com.tallerel.sdk.USER_INFO_CHANGED"));
        ToastUtil.show(getString(ResourceIds.StringIds.rebindSuccess));
        finish();
    }

    @Override
    public void onAuthFailed(String err) {
        // Hiding the hint lets the user correct the inputs and submit again.
        loadingView.hide();
        ToastUtil.show(err);
    }

    @Override
    public void showLoading() {
        // The loading hint is shown over scrollContainer through the ButtonHelper built in
        // onCreate.
        loadingView.showDefaultHint();
    }

    @Override
    public AuthPresenter initPresenter() {
        return new AuthPresenter(this);
    }
}
