/*
 * Changes the saved user's password by asking for the new one twice. Both entries must be 4 to 16
 * characters and identical before LoginPresenter3 is called with the user name, the stored old
 * password and the new one. The user comes from the "curr_userinfo" extra, and the screen closes
 * at once without it. While the request runs, ButtonHelper shows a hint over the loading
 * container. On failure the hint is hidden and a toast shows the message; on success the returned
 * user is saved to UserSession or UserManager and the screen closes. Two image buttons each toggle
 * masking for one field.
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
import android.widget.TextView;

import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.base.BaseTitleActivity;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.common.user.UserSession;
import com.tallerel.sdk.presenter.LoginPresenter3;
import com.tallerel.sdk.config.ButtonHelper;
import com.tallerel.sdk.util.ResourceIds;

public class ModifyPwdFullActivity extends BaseTitleActivity<LoginPresenter3> implements View.OnClickListener,
        LoginPresenter3.LoginView {

    private TextView accountLabel;
    private EditText newPasswordInput;

    private EditText confirmPasswordInput;
    private Button submitButton;
    private ImageButton toggleNewPasswordButton;

    private ImageButton toggleConfirmPasswordButton;
    /**
     * Set from the intent in onCreate; listeners are attached only after it is found non-null.
     */
    private UserInfo userInfo;
    private ViewGroup loadingContainer;

    /**
     * Wraps loadingContainer and is created in onCreate, so showLoading and onLoginFailed depend
     * on onCreate having passed the null check.
     */
    private ButtonHelper loadingHelper;

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        // The store is decided by the incoming user: if verified, the returned user goes to
        // UserSession, otherwise to UserManager.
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
        if (view == submitButton) {
            String newPassword = newPasswordInput.getText().toString();
            // Range check comes first: lengths 4 to 16 inclusive pass, so "abc" fails here before
            // the confirm field is read.
            if (TextUtils.isEmpty(newPassword) || newPassword.length() < 4 || newPassword.length() > 16) {
                showToast(getString(ResourceIds.StringIds.hint_new_pwd_invalid));
                return;
            }

            String confirmPassword = confirmPasswordInput.getText().toString();
            // The confirm field gets the same range check and must then equal the new password.
            // Both failures show the same hint; "abcd" and "abce" both pass the range check but
            // fail the match.
            if (TextUtils.isEmpty(confirmPassword) || confirmPassword.length() < 4 || confirmPassword.length() > 16) {
                showToast(getString(ResourceIds.StringIds.hint_confirm_pwd_invalid));
                return;
            }
            if (!newPassword.equals(confirmPassword)) {
                showToast(getString(ResourceIds.StringIds.hint_confirm_pwd_invalid));
                return;
            }

            String userName = userInfo.getUserName();
            // Command 107 takes the old password and the new one; the old one is the saved user's.
            // The two entries must match before the request is sent.
            mPresenter.login(userName, userInfo.getPassword(), newPassword);
            hideSoftInput(this);
        } else if (view == toggleNewPasswordButton) {
            // Visible mode holds only the visible-password variation, while hidden mode adds
            // TYPE_CLASS_TEXT, so the exact comparison flips between them. The confirm toggle
            // below works the same way on its own field.
            if (newPasswordInput.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                toggleNewPasswordButton.setImageResource(ResourceIds.DrawableIds.ic_pwd_hidden);
            } else {
                newPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                toggleNewPasswordButton.setImageResource(ResourceIds.DrawableIds.ic_pwd_visible);
            }
            // Moves the cursor to the end after the input type changes.
            if (!TextUtils.isEmpty(newPasswordInput.getText())) {
                newPasswordInput.setSelection(newPasswordInput.getText().toString().length());
            }
        } else if (view == toggleConfirmPasswordButton) {
            if (confirmPasswordInput.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                toggleConfirmPasswordButton.setImageResource(ResourceIds.DrawableIds.ic_pwd_hidden);
            } else {
                confirmPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                toggleConfirmPasswordButton.setImageResource(ResourceIds.DrawableIds.ic_pwd_visible);
            }
            if (!TextUtils.isEmpty(confirmPasswordInput.getText())) {
                confirmPasswordInput.setSelection(confirmPasswordInput.getText().toString().length());
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIds.LayoutIds.activity_modify_pwd_full;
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

        setTitleText(getString(ResourceIds.StringIds.title_modify_pwd));
        loadingContainer = (ViewGroup) findViewById(ResourceIds.ViewIds.layout_loading);
        accountLabel = (TextView) findViewById(ResourceIds.ViewIds.tv_account);
        newPasswordInput = (EditText) findViewById(ResourceIds.ViewIds.et_new_password);
        confirmPasswordInput = (EditText) findViewById(ResourceIds.ViewIds.et_confirm_password);
        submitButton = (Button) findViewById(ResourceIds.ViewIds.btn_submit);
        toggleNewPasswordButton = (ImageButton) findViewById(ResourceIds.ViewIds.btn_toggle_new_password);
        toggleConfirmPasswordButton = (ImageButton) findViewById(ResourceIds.ViewIds.btn_toggle_confirm_password);

        // Must come after the lookup of loadingContainer, which it wraps.
        loadingHelper = new ButtonHelper(loadingContainer);

        submitButton.setOnClickListener(this);
        toggleNewPasswordButton.setOnClickListener(this);
        toggleConfirmPasswordButton.setOnClickListener(this);

        accountLabel.setText(String.format("%s：%s", getString(ResourceIds.StringIds.label_account), userInfo.getUserName()));

        // Both fields start masked, matching the hidden branch of their toggles.
        newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    public LoginPresenter3 initPresenter() {
        return new LoginPresenter3(this);
    }

    @Override
    public void showLoading() {
        loadingHelper.showDefaultHint();
    }

    @Override
    public void onLoginFailed(String msg) {
        // Hides the hint shown by showLoading so the user can submit again.
        ToastUtil.show(msg);
        loadingHelper.hide();
    }
}
