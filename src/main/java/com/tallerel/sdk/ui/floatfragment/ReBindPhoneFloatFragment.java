/*
 * Shows a floating page for moving the current user's bound phone number to a new one, with the
 * account and the currently bound number as labels. Two buttons request codes: one for the bound
 * number, the other for the number typed into the phone field. Each button gets its own
 * SmsCodePresenter, whose callbacks disable the button and relabel it during a countdown.
 * Submitting checks that the new phone, code and password fields are filled, then hands the user
 * name, token, new phone and the joined text of the other two fields to the presenter. Success
 * stores the returned user, broadcasts a change intent and pops the page; failure hides the helper
 * and shows the error.
 */
package com.tallerel.sdk.ui.floatfragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.base.BaseMvpFloatFragment;
import com.tallerel.sdk.common.base.FloatWindow;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.config.ButtonHelper;
import com.tallerel.sdk.presenter.AuthPresenter;
import com.tallerel.sdk.presenter.SmsCodePresenter;

public class ReBindPhoneFloatFragment extends BaseMvpFloatFragment<AuthPresenter> implements
        View.OnClickListener
        , AuthPresenter.AuthView {

    private ScrollView scrollView;

    private ImageView backButton;
    private ImageView closeButton;

    private TextView titleView;
    private TextView accountLabel;
    private TextView boundPhoneLabel;
    private TextView sendOldCodeButton;
    private TextView sendNewCodeButton;

    private EditText codeInput;
    private EditText phoneInput;
    private EditText passwordInput;

    private Button submitButton;

    /**
     * Each field holds the presenter from the latest tap of its send button; a new tap replaces
     * the reference with a fresh instance.
     */
    private SmsCodePresenter oldCodeTimer;
    private SmsCodePresenter newCodeTimer;


    /**
     * Built over the scroll view; showLoading shows its default hint and onAuthFailed hides it.
     */
    private ButtonHelper loader;

    /**
     * Read once at construction. The labels, both code requests and submit all use this snapshot,
     * so the user stored by onAuthSuccess is not seen through this field.
     */
    private final UserInfo userInfo;

    public ReBindPhoneFloatFragment(FloatWindow window, Bundle args) {
        super(window, args);
        // The layout has to be inflated before initViews looks up its views.
        LayoutInflater.from(window.getContext()).inflate(ResourceIds.LayoutIds.reBindPhone, this);

        userInfo = UserManager.getUser();

        initViews();
    }

    private void initViews() {
        scrollView = findViewById(ResourceIds.ViewIds.scrollView);
        titleView = findViewById(ResourceIds.ViewIds.titleText);
        backButton = findViewById(ResourceIds.ViewIds.backButton);
        closeButton = findViewById(ResourceIds.ViewIds.closeButton);

        titleView.setText(getContext().getString(ResourceIds.StringIds.reBindPhoneTitle));

        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // 初始化Loader
        loader = new ButtonHelper(scrollView);

        // 找到并设置各个View
        accountLabel = findViewById(ResourceIds.ViewIds.accountText);
        boundPhoneLabel = findViewById(ResourceIds.ViewIds.boundPhoneText);
        codeInput = findViewById(ResourceIds.ViewIds.codeInput);
        phoneInput = findViewById(ResourceIds.ViewIds.newPhoneInput);
        passwordInput = findViewById(ResourceIds.ViewIds.passwordInput);
        sendOldCodeButton = findViewById(ResourceIds.ViewIds.sendOldCodeButton);
        sendNewCodeButton = findViewById(ResourceIds.ViewIds.sendNewCodeButton);
        submitButton = findViewById(ResourceIds.ViewIds.reBindPhoneButton);

        // 设置监听器
        sendOldCodeButton.setOnClickListener(this);
        sendNewCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // 设置账号和手机号标签
        String accountDisPlay = getContext().getString(ResourceIds.StringIds.accountLabel);
        accountLabel.setText(String.format("%s：%s", accountDisPlay, userInfo.getUserName()));

        String phoneDisPlay = getContext().getString(ResourceIds.StringIds.boundPhoneLabel);
        // The bound number is shown as getBindPhoneNum returns it; String.format writes "null" if
        // it is null.
        boundPhoneLabel.setText(String.format("%s：%s", phoneDisPlay, userInfo.getBindPhoneNum()));
    }

    private void submit() {
        String newPhone = phoneInput.getText().toString();
        String code = codeInput.getText().toString();
        String password = passwordInput.getText().toString();

        // The fields are checked in the order new phone, code, password, and the first empty one
        // stops the submit with its own toast.
        if (TextUtils.isEmpty(newPhone)) {
            ToastUtil.show(ResourceIds.StringIds.newPhoneEmpty);
            return;
        }

        // 判断是否为空
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(ResourceIds.StringIds.codeEmpty);
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(ResourceIds.StringIds.passwordEmpty);
            return;
        }

        String userName = userInfo.getUserName();
        String oldSmsCode = code;
        // The password field's text is carried as newSmsCode, and the two strings are joined with
        // no separator: code "1234" and password field "5678" send "12345678" as the last
        // argument.
        String newSmsCode = password;
        String token = userInfo.getToken();

        // 调用换绑手机号接口
        presenter.authenticate(userName, token, newPhone, oldSmsCode  + newSmsCode);
        // Only reached after a request is sent; the empty-field returns above leave the keyboard
        // open.
        getFloatWindow().hideKeyboard();
    }

    @Override
    public void onAuthFailed(String errMsg) {
        // Unlike the success path, a detached page returns before the toast, so the error message
        // is not shown once the page is gone.
        if (!isAttachedToWindow()) {
            return;
        }
        loader.hide();
        ToastUtil.show(errMsg);
    }

    @Override
    public void showLoading() {
        loader.showDefaultHint();
    }

    @Override
    public void onAuthSuccess(UserInfo user) {
        // 更新用户信息
        UserManager.setUser(user);
        // The broadcast goes out before the attachment check, so receivers hear of the new user
        // even when this page is already detached.
        BroadcastUtil.sendBroadcast(new Intent("com.tallerel.sdk.USER_INFO_CHANGED"));

        ToastUtil.show(ResourceIds.StringIds.reBindPhoneSuccess);
        if (!isAttachedToWindow()) {
            return;
        }
        // 手机号换绑成功后返回上一页面
        getFloatFragmentManager().popFragment();
    }

    @Override
    public void onClick(View v) {
        // The code for the current number goes to the phone stored in userInfo, so this branch
        // reads none of the input fields.
        if (v == sendOldCodeButton) {
            String userName = userInfo.getUserName();
            String oldPhone = userInfo.getBindPhoneNum();
            String token = userInfo.getToken();

            oldCodeTimer = new SmsCodePresenter(new SmsCodePresenter.SmsCodeView() {
                @Override
                public void onCountdownTick(int millisUntilFinished) {
                    // 当点击获取验证码后，获取验证码的按钮状态改为不可点击，并修改button显示的文字
                    sendOldCodeButton.setEnabled(false);
                    // The tick value is shown with an "s" suffix, e.g. 59 gives "59s", and the
                    // button stays disabled until onCountdownFinished.
                    sendOldCodeButton.setText(millisUntilFinished + "s");
                }

                @Override
                public void showCaptcha(String url) {
                    // 通常不用实现
                }

                @Override
                public void onSendFailed(String message) {
                    // 验证码发送失败，显示提示信息
                    ToastUtil.show(message);
                }


                @Override
                public void onSendSuccess() {
                    ToastUtil.show(ResourceIds.StringIds.oldCodeSent);
                }


                @Override
                public void onCountdownFinished() {
                    // 内部逻辑，更新 UI 状态以允许再次获取验证码
                    sendOldCodeButton.setEnabled(true);
                    // Re-enables the button and restores its localized label so another code can
                    // be requested.
                    sendOldCodeButton.setText(getContext().getString(ResourceIds.StringIds.getCode));
                }
            });
            // Both code requests pass the same user name and token; they differ in the phone
            // number and in the last argument, 3 here and 4 for the new number.
            oldCodeTimer.sendCode(userName, token, oldPhone, 3);

            getFloatWindow().hideKeyboard();
        } else if (v == sendNewCodeButton) {
            String phone = phoneInput.getText().toString();
            // The new-number request needs a non-empty phone field; otherwise a toast is shown and
            // no presenter is created.
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show(ResourceIds.StringIds.phoneEmpty);
                return;
            }
            String userName = userInfo.getUserName();
            String bindPhoneNum = phone;
            String token = userInfo.getToken();

            newCodeTimer = new SmsCodePresenter(new SmsCodePresenter.SmsCodeView() {
                @Override
                public void onCountdownTick(int millisUntilFinished) {
                    // Same countdown handling as the bound-number button, applied to this button.
                    sendNewCodeButton.setEnabled(false);
                    sendNewCodeButton.setText(millisUntilFinished + "s");
                }

                @Override
                public void showCaptcha(String url) {
                    // 通常不用实现
                }

                @Override
                public void onSendFailed(String message) {
                    // 验证码发送失败，显示提示信息
                    ToastUtil.show(message);
                }


                @Override
                public void onSendSuccess() {
                    ToastUtil.show(ResourceIds.StringIds.newCodeSent);
                }


                @Override
                public void onCountdownFinished() {
                    sendNewCodeButton.setEnabled(true);
                    sendNewCodeButton.setText(getContext().getString(ResourceIds.StringIds.getCode));
                }
            });
            newCodeTimer.sendCode(userName, token, bindPhoneNum, 4);
            getFloatWindow().hideKeyboard();
        } else if (v == submitButton) {
            // submit runs its own empty-field checks and may return without sending anything.
            submit();
        } else if (v == closeButton) {
            getFloatWindow().notifyClose();
        } else if (v == backButton) {
            getFloatFragmentManager().popFragment();
        }
    }

    @Override
    public AuthPresenter createPresenter() {
        // The presenter gets this page as its AuthView, so onAuthSuccess, onAuthFailed and
        // showLoading receive its results.
        return new AuthPresenter(this);
    }

}
