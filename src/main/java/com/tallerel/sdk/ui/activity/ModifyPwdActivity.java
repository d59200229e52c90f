/*
 * Changes the password of the user passed as "curr_userinfo". The new password is typed twice,
 * checked for length and equality, and sent through LoginPresenter3 with the saved old one. The
 * presenter's LoginView callbacks drive a loading hint on the content layout. On success they
 * store the returned user as the session's current user or through UserManager, depending on
 * whether the passed user is verified.
 */
package com.tallerel.sdk.ui.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.base.BaseDialogActivity;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.common.user.UserSession;
import com.tallerel.sdk.config.ButtonHelper;
import com.tallerel.sdk.util.ResourceIds.DrawableIds;
import com.tallerel.sdk.util.ResourceIds.LayoutIds;
import com.tallerel.sdk.util.ResourceIds.StringIds;
import com.tallerel.sdk.util.ResourceIds.ViewIds;
import com.tallerel.sdk.presenter.LoginPresenter3;
import com.tallerel.sdk.dialog.ContactDialog;

/**
 * 修改密码页面
 */
public class ModifyPwdActivity extends BaseDialogActivity<LoginPresenter3>
        implements View.OnClickListener, LoginPresenter3.LoginView {

    /**
     * The user being changed. Its name labels the screen, its stored password is sent as the old
     * one, and isVerified decides where the result is stored.
     */
    private UserInfo userInfo;
    private ViewGroup contentLayout;
    private ImageView helpImage;
    private ImageView closeImage;
    private TextView closeText;
    private TextView userNameText;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private Button submitButton;
    private ImageButton passwordToggle;
    private ImageButton confirmPasswordToggle;
    /**
     * Shows and hides a loading hint inside contentLayout around the request.
     */
    private ButtonHelper loadingHintHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfo = getIntent().getParcelableExtra("curr_userinfo");
        // A missing user shows a message and closes before any view lookup.
        if (userInfo == null) {
            ToastUtil.show(getString(StringIds.user_info_missing));
            finish();
            return;
        }
        setDialogTitle(getString(StringIds.modify_password_title));
        contentLayout = findViewById(ViewIds.content_layout);
        helpImage = findViewById(ViewIds.help_image);
        closeImage = findViewById(ViewIds.close_image);
        closeText = findViewById(ViewIds.close_text);
        userNameText = findViewById(ViewIds.user_name_text);
        passwordEdit = findViewById(ViewIds.modify_password_edit);
        confirmPasswordEdit = findViewById(ViewIds.modify_confirm_edit);
        submitButton = findViewById(ViewIds.submit_button);
        passwordToggle = findViewById(ViewIds.modify_password_toggle);
        confirmPasswordToggle = findViewById(ViewIds.modify_confirm_toggle);
        loadingHintHelper = new ButtonHelper(contentLayout);
        helpImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        closeText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        confirmPasswordToggle.setOnClickListener(this);

        // The label is the account string, a full-width colon, then the user name.
        userNameText.setText(String.format("%s：%s", getString(StringIds.account_label), userInfo.getUserName()));
        // Both fields start masked, and each toggle below switches its own field independently.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    protected View createCustomView() {
        return View.inflate(this, LayoutIds.activity_modify_pwd, null);
    }

    @Override
    public LoginPresenter3 initPresenter() {
        return new LoginPresenter3(this);
    }

    @Override
    public void onLoginSuccess(UserInfo user) {
        // For a verified user the returned user becomes the session's current user; otherwise
        // UserManager stores it.
        if (userInfo != null && userInfo.isVerified()) {
            UserSession.setCurrentUser(user);
        } else {
            UserManager.setUser(user);
        }
        ToastUtil.show(getString(StringIds.modify_success));
        finish();
    }

    @Override
    public void onLoginFailed(String msg) {
        // On failure the message is shown and the loading hint removed, so the form can be used
        // again.
        ToastUtil.show(msg);
        loadingHintHelper.hide();
    }

    @Override
    public void showLoading() {
        // Shows the helper's default hint in the content layout while the request runs.
        loadingHintHelper.showDefaultHint();
    }

    @Override
    public void onClick(View v) {
        if (v == helpImage) {
            // The help icon opens a contact dialog over this one.
            final ContactDialog dialog = new ContactDialog(this);
            dialog.show();
        } else if (v == closeImage || v == closeText) {
            finish();
        } else if (v == submitButton) {
            String password = passwordEdit.getText().toString();
            // Both fields must be 4 to 16 characters long; for example, a 3-character entry is
            // rejected with the password message.
            if (TextUtils.isEmpty(password) || password.length() < 4 || password.length() > 16) {
                showToast(getString(StringIds.password_invalid));
                return;
            }
            String confirmPassword = confirmPasswordEdit.getText().toString();
            if (TextUtils.isEmpty(confirmPassword) || confirmPassword.length() < 4 || confirmPassword.length() > 16) {
                showToast(getString(StringIds.confirm_password_invalid));
                return;
            }
            // A mismatch reuses the confirm-field message, so a short confirmation and a mismatch
            // show the same text.
            if (!password.equals(confirmPassword)) {
                showToast(getString(StringIds.confirm_password_invalid));
                return;
            }
            String userName = userInfo.getUserName();
            // Command 107 takes the old password and the new one; the old one is the saved user's.
            mPresenter.login(userName, userInfo.getPassword(), password);
            hideSoftInput(this);
        } else if (v == passwordToggle) {
            // The check compares against the exact value set in the else branch, so taps alternate
            // starting from masked. The cursor is left where the input type change puts it.
            if (passwordEdit.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                //切换为隐藏密码
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordToggle.setImageResource(DrawableIds.password_hidden);
            } else {
                //切换为明文显示
                passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordToggle.setImageResource(DrawableIds.password_visible);
            }
        } else if (v == confirmPasswordToggle) {
            if (confirmPasswordEdit.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                //切换为隐藏密码
                confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                confirmPasswordToggle.setImageResource(DrawableIds.password_hidden);
            } else {
                //切换为明文显示
                confirmPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                confirmPasswordToggle.setImageResource(DrawableIds.password_visible);
            }
        }
    }
}
