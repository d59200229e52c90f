/*
 * Lets the holder of an allotted account, passed as the "curr_userinfo" extra, set a new password
 * and optionally bind a phone with an SMS code. All clicks go through onClick. RegisterPresenter
 * sends the code and register requests and answers through the RegisterView callbacks. Those
 * callbacks run the countdown on the code button, store the returned user with its password
 * emptied, broadcast ENTER_GAME and close. The password field shows its clear and visibility
 * buttons only after a touch or the done action, and hides them when it loses focus.
 */
package com.tallerel.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.base.BaseDialogActivity;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.config.ActivityNavigator;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.ResourceIds.DrawableIds;
import com.tallerel.sdk.util.ResourceIds.LayoutIds;
import com.tallerel.sdk.util.ResourceIds.StringIds;
import com.tallerel.sdk.util.ResourceIds.ViewIds;
import com.tallerel.sdk.net.UrlConfig;
import com.tallerel.sdk.presenter.RegisterPresenter;

/**
 * 分配账号的修改密码页
 */

public class ModifyAllotPwdActivity extends BaseDialogActivity<RegisterPresenter>
        implements RegisterPresenter.RegisterView, View.OnClickListener {

    /**
     * The allotted account from "curr_userinfo". Its name, stored password and token are sent with
     * the register request.
     */
    private UserInfo userInfo;
    private ImageView closeImage;
    private TextView closeText;
    private TextView userNameText;
    private TextView getCodeText;
    private TextView submitText;
    private TextView licenseText;
    private EditText passwordEdit;
    private EditText phoneEdit;
    private EditText codeEdit;
    private ImageView clearImage;
    private ImageButton passwordToggle;

    @Override
    protected View createCustomView() {
        return View.inflate(this, LayoutIds.activity_modify_allot_pwd, null);
    }

    @Override
    public RegisterPresenter initPresenter() {
        return new RegisterPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra there is nothing to change, so the screen closes before any view is
        // looked up.
        userInfo = getIntent().getParcelableExtra("curr_userinfo");
        if (userInfo == null) {
            finish();
            return;
        }
        closeImage = findViewById(ViewIds.close_image);
        closeText = findViewById(ViewIds.close_text);
        userNameText = findViewById(ViewIds.user_name_text);
        getCodeText = findViewById(ViewIds.get_code_text);
        submitText = findViewById(ViewIds.submit_text);
        licenseText = findViewById(ViewIds.license_text);
        passwordEdit = findViewById(ViewIds.password_edit);
        phoneEdit = findViewById(ViewIds.phone_edit);
        codeEdit = findViewById(ViewIds.code_edit);
        clearImage = findViewById(ViewIds.clear_image);
        passwordToggle = findViewById(ViewIds.password_toggle);

        // The clear and toggle buttons start hidden, the cursor is hidden and the input is masked
        // until the user touches the field or presses done.
        clearImage.setVisibility(View.GONE);
        passwordToggle.setVisibility(View.GONE);
        passwordEdit.setCursorVisible(false);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordToggle.setImageResource(DrawableIds.password_hidden);

        // Losing focus hides both buttons again, but the cursor stays visible once shown.
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    clearImage.setVisibility(View.GONE);
                    passwordToggle.setVisibility(View.GONE);
                }
            }
        });

        passwordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On touch down the toggle appears, and the clear button appears only when there
                // is text. Returning false lets the EditText still handle the touch itself.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    passwordEdit.setCursorVisible(true);
                    clearImage.setVisibility(TextUtils.isEmpty(passwordEdit.getText())?View.GONE:View.VISIBLE);
                    passwordToggle.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The done action shows the same controls as a touch. Returning false keeps the
                // keyboard's default handling.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    passwordEdit.setCursorVisible(true);
                    clearImage.setVisibility(TextUtils.isEmpty(passwordEdit.getText())?View.GONE:View.VISIBLE);
                    passwordToggle.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        passwordEdit.addTextChangedListener(passwordWatcher);
        closeImage.setOnClickListener(this);
        closeText.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        submitText.setOnClickListener(this);
        licenseText.setOnClickListener(this);
        clearImage.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);

        // The concatenation hands setText a String even when the name is null.
        userNameText.setText("" + userInfo.getUserName());
    }

    private final TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps the clear button in step with the text while typing, visible only when the
            // field is not empty.
            clearImage.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onClick(View v) {
        if (v == closeImage || v == closeText) {
            finish();
        } else if (v == getCodeText) {//获取验证码按钮
            // An empty phone stops here with a toast, before any request is sent.
            String phone = phoneEdit.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show(getString(StringIds.phone_empty));
                return;
            }
            // The request uses the currently logged-in user's name and token, not the passed user
            // info; command 401 takes the user name, as on every other screen.
            String userId = UserManager.getUserName();
            String token = UserManager.getToken();
            mPresenter.sendVerifyCode(userId, token, phone, 4);
            hideSoftInput(this);
        } else if (v == submitText) {//提交
            String oldPassword = passwordEdit.getText().toString();
            String phone = phoneEdit.getText().toString();
            String code = codeEdit.getText().toString();
            // Length must be 4 to 16 inclusive. "abc" (3) and a 17-character value are rejected;
            // "abcd" passes.
            if (TextUtils.isEmpty(oldPassword) || oldPassword.length() < 4 || oldPassword.length() > 16) {
                showToast(getString(StringIds.password_length_invalid));
                return;
            }
            // The phone is optional. Only when one is typed must a code go with it; an empty phone
            // passes with no code.
            if (!TextUtils.isEmpty(phone) && TextUtils.isEmpty(code)) {
                showToast(getString(StringIds.code_empty));
                return;
            }
            // Sends the account name, its stored password, the typed password in oldPassword, the
            // token, and the phone and code, which may be empty.
            mPresenter.register(userInfo.getUserName(), userInfo.getPassword(), oldPassword, userInfo.getToken(), phone, code);
            hideSoftInput(this);
        } else if (v == licenseText) {//打开协议页面
            // Every "/?" in the base URL is removed before the license path is appended, so a base
            // ending in "/?" becomes base plus "/html/license.html".
            String url = UrlConfig.getBaseUrl().replace("/?", "") + "/html/license.html";
            ActivityNavigator.startGameWeb(url);
        } else if (v == clearImage) {
            //清除文本框当前输入的内容
            passwordEdit.setText("");
        } else if (v == passwordToggle) {
            // The check compares against the exact value set in the else branch, so taps
            // alternate. Since the field starts masked, the first tap shows the text.
            if (passwordEdit.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                //切换为隐藏密码
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordToggle.setImageResource(DrawableIds.password_hidden);
            } else {
                //切换为明文显示
                passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordToggle.setImageResource(DrawableIds.password_visible);
            }
            // Puts the cursor back at the end of the text after the input type changes.
            if (!TextUtils.isEmpty(passwordEdit.getText())) {
                passwordEdit.setSelection(passwordEdit.getText().toString().length());
            }
        }
    }

    @Override
    public void onRegisterFailed(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onRegisterSuccess(UserInfo userInfo, boolean isRegSuccess) {
        // The returned user is stored with an emptied password, and only when one was returned.
        if (userInfo != null) {
            userInfo.setPassword("");
            UserManager.setUser(userInfo);
        }

        // With a phone typed but isRegSuccess false, a partial-success message is shown. No phone,
        // or full success, shows the plain success message.
        if (!TextUtils.isEmpty(phoneEdit.getText().toString()) && !isRegSuccess) {
            ToastUtil.show(getString(StringIds.modify_partial_success));
        } else {
            ToastUtil.show(getString(StringIds.modify_success));
        }

        // Sub-account handling runs only if a user is now set. The ENTER_GAME broadcast and finish
        // follow either way.
        if (UserManager.getUser() != null) {
            AppUtil.handleSubAccount();
        }
        // 发送ENTER GAME消息
        BroadcastUtil.sendBroadcast(new Intent("com.tallerel.sdk.ENTER_GAME"));
        finish();
    }

    @Override
    public void onSendCodeFailed(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onSendCodeSuccess() {
        ToastUtil.show(getString(StringIds.code_sent));
    }

    @Override
    public void onCountdownTick(int seconds) {
        // Each tick disables the button and shows the remaining seconds, such as "59s".
        // onCountdownFinished re-enables it with the normal label.
        getCodeText.setEnabled(false);
        getCodeText.setText(seconds + "s");
    }

    @Override
    public void onCountdownFinished() {
        getCodeText.setEnabled(true);
        getCodeText.setText(getString(StringIds.get_code));
    }
}
