/*
 * Shows an account-and-password login form, checks the input and hands it to the hosting
 * LoginActivity's presenter for login. Views are bound in onViewCreated, and one click handler
 * routes every tap by comparing the clicked view with the stored fields. Focus, touch,
 * editor-action and text listeners keep the cursors, the two clear buttons and the
 * password-visibility toggle hidden until the user works with a field. Service contact data is
 * read in onCreate, and the hosting activity is captured in onActivityCreated; both are used later
 * from onClick. A remote config callback may tick the agreement box after the view is up.
 */
package com.tallerel.sdk.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tallerel.framework.base.BaseFragment;
import com.tallerel.sdk.common.core.RemoteConfig;
import com.tallerel.sdk.common.entity.SdkGlobalConfigInfo;
import com.tallerel.sdk.common.entity.ServiceInfo;
import com.tallerel.sdk.config.ActivityNavigator;
import com.tallerel.sdk.config.GlobalConfigManager;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.ui.activity.LoginActivity;

/**
 * 账号登录
 */
public class AccountLoginFragment3 extends BaseFragment implements View.OnClickListener {

    /**
     * Set by the cast in onActivityCreated. onClick uses it for the presenter and for showPage, so
     * clicks depend on that callback having run.
     */
    private LoginActivity activity;
    private EditText accountInput;
    private EditText passwordInput;
    private Button loginButton;
    private ImageButton togglePasswordButton;
    private ImageView closeButton;
    private ImageView clearAccountButton;
    private ImageView clearPasswordButton;
    private TextView registerText;
    private TextView agreementText;
    private TextView serviceText;
    private CheckBox agreeCheckBox;
    /**
     * The page passed back to the activity when leaving this page. It can be changed through
     * setReturnPage and defaults to 17, the account login page.
     */
    private int returnPage = 17;
    /**
     * Filled in onCreate from RemoteConfig's service info. Both stay null when no service info
     * exists, and are then passed unchanged to openQqChat.
     */
    private String serviceUrl;
    private String serviceContact;

    @Override
    protected int getLayoutResId() {
        return ResourceIds.LayoutIds.fragment_account_login;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a LoginActivity; any other activity makes this cast throw.
        activity = (LoginActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        // Each check stops with a toast, so the presenter only receives input that passed all
        // three checks.
        if (v == loginButton) {
            String account = accountInput.getText().toString();
            String password = passwordInput.getText().toString();
            // The account must be 4 to 20 characters long. For example, "abc" (3) is rejected, 20
            // characters pass and 21 are rejected.
            if (TextUtils.isEmpty(account) || account.length() < 4 || account.length() > 20) {
                showToast(getString(ResourceIds.StringIds.account_length_error));
                return;
            }
            // The password must be 4 to 16 characters long, so a 17-character password shows the
            // password length toast.
            if (TextUtils.isEmpty(password) || password.length() < 4 || password.length() > 16) {
                showToast(getString(ResourceIds.StringIds.password_length_error));
                return;
            }
            // The box may already be ticked by the config callback set up in onViewCreated.
            if (!agreeCheckBox.isChecked()) {
                showToast(getString(ResourceIds.StringIds.agreement_not_checked));
                return;
            }
            activity.getPresenter().scheduleQuickLogin(account, password);
            // The keyboard is hidden only after the login request is scheduled. Rejected input
            // leaves it open.
            hideSoftInput(getActivity());
        } else if (v == togglePasswordButton) {
            // The visible mode stores TYPE_TEXT_VARIATION_VISIBLE_PASSWORD alone, so this exact
            // match detects it. The initial class-text-plus-password type never matches, so the
            // first tap reveals the password and the next tap masks it again.
            if (passwordInput.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                togglePasswordButton.setImageResource(ResourceIds.DrawableIds.ic_password_hidden);
            } else {
                passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                togglePasswordButton.setImageResource(ResourceIds.DrawableIds.ic_password_visible);
            }
            // Puts the cursor back at the end of the existing text after the input type change. An
            // empty field is skipped.
            if (!TextUtils.isEmpty(passwordInput.getText())) {
                passwordInput.setSelection(passwordInput.getText().toString().length());
            }

        } else if (v == closeButton || v == registerText) {
            // Close and register both send the activity to returnPage.
            activity.showPage(returnPage);
        } else if (v == agreementText) {
            // The page title is the user agreement string with its 《 and 》 brackets removed.
            ActivityNavigator.startGameWebWithTitle("https://h5.gamesite.example/static/privacy/user_agree.html", getString(ResourceIds.StringIds.user_agreement).replace("《", "").replace("》", ""));
        } else if (v == serviceText) {
            AppUtil.openQqChat(serviceUrl, serviceContact);
        } else if (v == clearAccountButton) {
            // Clearing the account also clears the password, the same as accountWatcher does when
            // the account becomes empty.
            accountInput.setText("");
            passwordInput.setText("");
        } else if (v == clearPasswordButton) {
            passwordInput.setText("");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before the view exists, so the service fields are ready before the service
        // link can be tapped.
        ServiceInfo service = RemoteConfig.getInstance().getServiceInfo();
        if (service != null) {
            serviceUrl = service.getServiceUrl();
            serviceContact = service.getServiceContact();
        }
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        accountInput = rootView.findViewById(ResourceIds.ViewIds.et_account);
        passwordInput = rootView.findViewById(ResourceIds.ViewIds.et_password);
        loginButton = rootView.findViewById(ResourceIds.ViewIds.btn_login);
        togglePasswordButton = rootView.findViewById(ResourceIds.ViewIds.btn_toggle_password);
        closeButton = rootView.findViewById(ResourceIds.ViewIds.iv_close);
        registerText = rootView.findViewById(ResourceIds.ViewIds.tv_register);
        agreementText = rootView.findViewById(ResourceIds.ViewIds.tv_agreement);
        serviceText = rootView.findViewById(ResourceIds.ViewIds.tv_service);
        clearAccountButton = rootView.findViewById(ResourceIds.ViewIds.iv_clear_account);
        clearPasswordButton = rootView.findViewById(ResourceIds.ViewIds.iv_clear_password);
        agreeCheckBox = rootView.findViewById(ResourceIds.ViewIds.cb_agree);
        // The request is keyed by this instance's hashCode as a string. The box is ticked only on
        // success with non-null config whose loginAgree is 1, and the null check guards the view
        // field when the callback runs.
        GlobalConfigManager.getInstance().loadConfig(String.valueOf(hashCode()), new GlobalConfigManager.ConfigCallback() {
            @Override
            public void onOriginalResult(boolean success, @Nullable SdkGlobalConfigInfo configInfo, String message) {
                if (success && configInfo != null && configInfo.getLoginAgree() == 1) {
                    if (agreeCheckBox != null) {
                        agreeCheckBox.setChecked(true);
                    }
                }
            }
        });
        // Every clickable view shares this fragment as its listener, and onClick tells them apart
        // by identity.
        loginButton.setOnClickListener(this);
        togglePasswordButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        clearAccountButton.setOnClickListener(this);
        clearPasswordButton.setOnClickListener(this);
        serviceText.setOnClickListener(this);
        // Must run after the findViewById calls above, because it hides and wires those views.
        setupListeners();
        // Underlines the service link and smooths its glyph edges.
        serviceText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        serviceText.getPaint().setAntiAlias(true);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//默认密码输入模式
        // A service-hidden flag of 1 removes the link from the layout entirely.
        if (RemoteConfig.getInstance().getServiceHidden() == 1) {
            serviceText.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a fragment that uses the default return page. Call setReturnPage afterwards to
     * change it.
     */
    public static AccountLoginFragment3 newInstance() {
        return new AccountLoginFragment3();
    }

    public void setReturnPage(int returnPage) {
        this.returnPage = returnPage;
    }

    /**
     * Puts both fields in their resting state: no cursor, no clear buttons, no toggle, and the
     * password masked. Touch, editor actions and typing reveal the controls, and losing focus
     * hides them again.
     */
    private void setupListeners() {
        clearPasswordButton.setVisibility(View.GONE);
        clearAccountButton.setVisibility(View.GONE);
        accountInput.setCursorVisible(false);
        passwordInput.setCursorVisible(false);
        togglePasswordButton.setVisibility(View.GONE);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//默认密码输入模式
        togglePasswordButton.setImageResource(ResourceIds.DrawableIds.ic_password_hidden);
        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only focus loss is handled. Gaining focus leaves visibility to the touch and
                // text listeners.
                if (!hasFocus) {
                    clearAccountButton.setVisibility(View.GONE);
                }
            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    clearPasswordButton.setVisibility(View.GONE);
                    togglePasswordButton.setVisibility(View.GONE);
                }
            }
        });
        // Only ACTION_DOWN updates the UI. Returning false lets the EditText still handle the
        // touch, so it takes focus and places the cursor.
        accountInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    accountInput.setCursorVisible(true);
                    clearAccountButton.setVisibility(TextUtils.isEmpty(accountInput.getText()) ? View.GONE : View.VISIBLE);
                }
                return false;
            }
        });
        passwordInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    passwordInput.setCursorVisible(true);
                    // The clear button appears only when the field has text, while the toggle
                    // below is shown regardless of content.
                    clearPasswordButton.setVisibility(TextUtils.isEmpty(passwordInput.getText()) ? View.GONE : View.VISIBLE);
                    togglePasswordButton.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        accountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // When the user moves on to the password field, it shows its cursor and buttons.
                // Returning false keeps the default action handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    passwordInput.setCursorVisible(true);
                    clearPasswordButton.setVisibility(TextUtils.isEmpty(passwordInput.getText()) ? View.GONE : View.VISIBLE);
                    togglePasswordButton.setVisibility(View.VISIBLE);
                    return false;
                }
                return false;
            }
        });
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // False lets the system close the keyboard as usual.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    passwordInput.setCursorVisible(true);
                    clearPasswordButton.setVisibility(TextUtils.isEmpty(passwordInput.getText()) ? View.GONE : View.VISIBLE);
                    togglePasswordButton.setVisibility(View.VISIBLE);
                    return false;
                }
                return false;
            }
        });
        // The watchers are instance fields, initialised when the fragment is constructed, so they
        // are non-null here.
        passwordInput.addTextChangedListener(passwordWatcher);
        accountInput.addTextChangedListener(accountWatcher);
    }

    /**
     * Shows the password clear button only while the password field is non-empty.
     */
    private final TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            clearPasswordButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Shows the account clear button while the account has text. Emptying the account also empties
     * the password, which makes passwordWatcher hide the password clear button.
     */
    private final TextWatcher accountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            clearAccountButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            if (TextUtils.isEmpty(s)) {
                passwordInput.setText("");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
