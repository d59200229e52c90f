/*
 * Shows a floating password-change page for the current user, with two masked password fields and
 * a show/hide toggle for each. The constructor inflates the layout, reads the user once from
 * UserManager and wires every control to onClick. Submitting checks each field's length, then
 * passes the user name and both passwords to the presenter's login call. The result comes back
 * through onLoginSuccess or onLoginFailed, and showLoading drives the helper built over the
 * content layout. Success stores the returned user and pops this page; the close and back buttons
 * leave without submitting.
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
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.config.ButtonHelper;
import com.tallerel.sdk.presenter.LoginPresenter3;

public class ModifyPwdFloatFragment extends BaseMvpFloatFragment<LoginPresenter3> implements
        View.OnClickListener
        , LoginPresenter3.LoginView {

    private View rootView;

    private ImageView backButton;
    private ImageView closeButton;
    private ImageButton newPasswordToggle;
    private ImageButton confirmPasswordToggle;

    private TextView titleView;
    private TextView accountLabel;

    private EditText newPasswordInput;
    private EditText confirmPasswordInput;

    private Button submitButton;

    private ButtonHelper loader;

    /**
     * Read once in the constructor and never refreshed here; initViews calls getUserName on it
     * right away, so it must not be null when the page is created.
     */
    private final UserInfo userInfo;

    public ModifyPwdFloatFragment(FloatWindow window, Bundle args) {
        super(window, args);
        // Inflating has to come before initViews, because every findViewById there looks up views
        // from this layout.
        LayoutInflater.from(window.getContext()).inflate(ResourceIds.LayoutIds.modifyPwd, this);

        userInfo = UserManager.getUser();

        initViews();
    }

    private void initViews() {
        rootView = findViewById(ResourceIds.ViewIds.contentLayout);
        titleView = findViewById(ResourceIds.ViewIds.titleText);
        backButton = findViewById(ResourceIds.ViewIds.backButton);
        closeButton = findViewById(ResourceIds.ViewIds.closeButton);

        titleView.setText(getContext().getString(ResourceIds.StringIds.modifyPwdTitle));

        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // 初始化Loader
        loader = new ButtonHelper(rootView);

        // 找到并设置各个View
        accountLabel = findViewById(ResourceIds.ViewIds.accountText);

        newPasswordInput = findViewById(ResourceIds.ViewIds.newPasswordInput);
        confirmPasswordInput = findViewById(ResourceIds.ViewIds.confirmPasswordInput);
        submitButton = findViewById(ResourceIds.ViewIds.modifyPwdButton);
        newPasswordToggle = findViewById(ResourceIds.ViewIds.newPasswordToggle);
        confirmPasswordToggle = findViewById(ResourceIds.ViewIds.confirmPasswordToggle);

        // 设置监听器
        submitButton.setOnClickListener(this);
        newPasswordToggle.setOnClickListener(this);
        confirmPasswordToggle.setOnClickListener(this);

        // 设置账号标签
        String display = getContext().getString(ResourceIds.StringIds.accountLabel);
        // The localized prefix and the user name are joined with a full-width colon, e.g. prefix
        // "Account" and name "abc" give "Account：abc".
        accountLabel.setText(String.format("%s：%s", display, userInfo.getUserName()));
        //默认隐藏密码，点击切换才可见
        newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    public void onLoginSuccess(UserInfo user) {
        // 更新用户信息
        UserManager.setUser(user);
        ToastUtil.show(ResourceIds.StringIds.modifyPwdSuccess);
        // The stored user and the toast above are applied even when the page is no longer
        // attached; only the navigation below is skipped in that case.
        if (!isAttachedToWindow()) {
            return;
        }
        // 密码修改成功后返回上一页面
        getFloatFragmentManager().popFragment();
    }

    @Override
    public void onLoginFailed(String errorMessage) {
        // The error toast shows even after detaching, but the helper is hidden only while the page
        // is still attached.
        ToastUtil.show(errorMessage);

        if (!isAttachedToWindow()) {
            return;
        }
        loader.hide();
    }

    @Override
    public void showLoading() {
        // Called by the presenter while a request runs; onLoginFailed hides the hint again, and
        // success leaves the page instead.
        loader.showDefaultHint();
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            String newPassword = newPasswordInput.getText().toString();

            // A new password passes only with 4 to 16 characters: "abc" (3 characters) or a
            // 17-character entry gets a toast and no request is sent. The empty check covers the
            // zero-length case.
            if (TextUtils.isEmpty(newPassword) || newPassword.length() < 4 || newPassword.length() > 16) {
                ToastUtil.show(ResourceIds.StringIds.newPasswordInvalid);
                return;
            }

            String confirmPassword = confirmPasswordInput.getText().toString();

            // The confirmation is checked on its own against the same 4–16 range; the first
            // failing field stops the submit before any request.
            if (TextUtils.isEmpty(confirmPassword) || confirmPassword.length() < 4 || confirmPassword.length() > 16) {
                ToastUtil.show(ResourceIds.StringIds.confirmPasswordInvalid);
                return;
            }

            String userName = userInfo.getUserName();

            // 更新密码API调用
            presenter.login(userName, newPassword, confirmPassword);

            // Runs only after the request has been handed to the presenter; a failed length check
            // returns earlier and leaves the keyboard open.
            getFloatWindow().hideKeyboard();
        } else if (v == newPasswordToggle) {
            // The equality test works because the visible state is set to the bare
            // TYPE_TEXT_VARIATION_VISIBLE_PASSWORD value, while the hidden state is
            // TYPE_CLASS_TEXT combined with TYPE_TEXT_VARIATION_PASSWORD. The first tap after
            // startup therefore always lands in the else branch and shows the text.
            if (newPasswordInput.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                // 当前是密码可见，切换为密码隐藏
                newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                newPasswordToggle.setImageResource(ResourceIds.DrawableIds.passwordHidden);
            } else {
                // 当前是密码隐藏，切换为密码可见
                newPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                newPasswordToggle.setImageResource(ResourceIds.DrawableIds.passwordVisible);
            }
            // The cursor is put after the last character after each input-type change; an empty
            // field is skipped.
            if (!TextUtils.isEmpty(newPasswordInput.getText())) {
                newPasswordInput.setSelection(newPasswordInput.getText().toString().length());
            }
        } else if (v == confirmPasswordToggle) {
            // Same toggle as the new-password field, applied to the confirmation field and its own
            // icon.
            if (confirmPasswordInput.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                // 当前是密码可见，切换为密码隐藏
                confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                confirmPasswordToggle.setImageResource(ResourceIds.DrawableIds.passwordHidden);
            } else {
                // 当前是密码隐藏，切换为密码可见
                confirmPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                confirmPasswordToggle.setImageResource(ResourceIds.DrawableIds.passwordVisible);
            }
            if (!TextUtils.isEmpty(confirmPasswordInput.getText())) {
                confirmPasswordInput.setSelection(confirmPasswordInput.getText().toString().length());
            }
        } else if (v == closeButton) {
            // Close goes to the float window's notifyClose, while back only pops this page through
            // the fragment manager.
            getFloatWindow().notifyClose();
        } else if (v == backButton) {
            getFloatFragmentManager().popFragment();
        }
    }

    @Override
    public LoginPresenter3 createPresenter() {
        // The presenter gets this page as its LoginView, so its callbacks land in onLoginSuccess,
        // onLoginFailed and showLoading.
        return new LoginPresenter3(this);
    }

}
