/*
 * Phone login page inside LoginActivity, with phone, SMS code and password fields plus close,
 * back, help and password-visibility controls. Sending a code records the typed phone in
 * phoneNumber and starts an SmsCodePresenter. That presenter's callbacks drive the send button
 * countdown and deliver a ticket through showCaptcha. submitLogin calls the activity presenter's
 * loginWithCredentials only when a ticket exists, the phone still matches the one the code went
 * to, and the password passes the length rule. onActivityCreated must run before the close, back,
 * help or login branches of onClick, because they use the cached activity.
 */
package com.tallerel.sdk.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallerel.framework.base.BaseFragment;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.core.RemoteConfig;
import com.tallerel.sdk.presenter.SmsCodePresenter;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.ui.activity.LoginActivity;
import com.tallerel.sdk.dialog.ContactDialog;

public class LoginFragment extends BaseFragment implements View.OnClickListener,SmsCodePresenter.SmsCodeView{

    /**
     * Cached in onActivityCreated; the cast means this fragment only works when hosted by a
     * LoginActivity.
     */
    private LoginActivity activity;

    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;

    private TextView backButton;
    private ImageView closeButton;
    private ImageView passwordToggle;
    private Button loginButton;
    private TextView sendCodeButton;
    private ImageView helpButton;

    /**
     * Delivered by the SMS presenter through showCaptcha after a code request, and reset to "" by
     * clearInputs. Login is refused while it is empty.
     */
    private String ticket;

    /**
     * The phone number as it was when a code was last requested, not the live field value;
     * submitLogin compares the two.
     */
    private String phoneNumber;

    private SmsCodePresenter smsPresenter;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIds.LayoutIds.fragment_login;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (LoginActivity)getActivity();
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton || v == backButton){
            // Close and back both ask the activity for page 17.
            activity.showPage(17);
        }
        else if (v == helpButton){
            new ContactDialog(activity).show();
        }
        else if (v == sendCodeButton){
            // Stored before the empty check, so even an empty attempt overwrites the number kept
            // from an earlier send.
            phoneNumber = phoneInput.getText().toString();
            if (TextUtils.isEmpty(phoneNumber)){
                showToast(ResourceIds.StringIds.phone_empty);
                return;
            }
            // A new presenter is created for each send request; its countdown and ticket callbacks
            // come back to this fragment.
            smsPresenter = new SmsCodePresenter(this);
            smsPresenter.sendCode(phoneNumber,"","",2);
        }
        else if (v == passwordToggle){
            // Only the exact visible-password input type counts as visible. Any other value,
            // including the initial TYPE_CLASS_TEXT plus password variation, switches to visible.
            if (passwordInput.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                        + InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordToggle.setImageResource(ResourceIds.DrawableIds.password_hidden);
            } else {
                // Visible mode sets the variation alone, which is the value the check above looks
                // for.
                passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordToggle.setImageResource(ResourceIds.DrawableIds.password_visible);
            }
            // Changing the input type resets the cursor, so it is moved back to the end of any
            // typed text.
            if (!TextUtils.isEmpty(passwordInput.getText())) {
                passwordInput.setSelection(passwordInput.getText().toString().length());
            }
        }
        else if (v == loginButton){
            submitLogin();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backButton = (TextView)view.findViewById(ResourceIds.ViewIds.back_button);
        sendCodeButton = (TextView)view.findViewById(ResourceIds.ViewIds.send_code_button);
        loginButton = (Button)view.findViewById(ResourceIds.ViewIds.login_button);
        phoneInput = (EditText)view.findViewById(ResourceIds.ViewIds.phone_input);
        codeInput = (EditText)view.findViewById(ResourceIds.ViewIds.code_input);
        passwordInput = (EditText)view.findViewById(ResourceIds.ViewIds.password_input);
        closeButton = (ImageView)view.findViewById(ResourceIds.ViewIds.close_button);
        helpButton = (ImageView)view.findViewById(ResourceIds.ViewIds.help_button);
        passwordToggle = (ImageView)view.findViewById(ResourceIds.ViewIds.password_toggle);
        // Starts masked, matching the hidden icon set next; the two flags share no bits, so + acts
        // as a bitwise OR.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                + InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordToggle.setImageResource(ResourceIds.DrawableIds.password_hidden);
        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        // When the remote flag equals 1, the help button is removed from the layout.
        if (RemoteConfig.getInstance().getHideHelpFlag() == 1){
            helpButton.setVisibility(View.GONE);
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows its toast and stops: phone empty,
     * no code requested, code empty, phone edited since sending, then password length.
     */
    private void submitLogin(){
        String phone = phoneInput.getText().toString();
        String code = codeInput.getText().toString();
        String password = passwordInput.getText().toString();

        if (TextUtils.isEmpty(phone)){
            showToast(ResourceIds.StringIds.phone_empty);
            return;
        }
        if (TextUtils.isEmpty(ticket) || TextUtils.isEmpty(phoneNumber)){
            showToast(ResourceIds.StringIds.code_not_requested);
            return;
        }
        if (TextUtils.isEmpty(code)){
            showToast(ResourceIds.StringIds.code_empty);
            return;
        }
        // The phone must be the one the code was sent to
        if (!TextUtils.equals(phoneNumber,phone)){
            showToast(ResourceIds.StringIds.phone_changed);
            return;
        }
        // Accepts 4 to 16 characters inclusive; for example, "abc" (3 characters) and any
        // 17-character password both fail.
        if (TextUtils.isEmpty(password) || (password.length() < 4 || password.length() > 16)){
            showToast(ResourceIds.StringIds.password_length_invalid);
            return;
        }
        // The stored phoneNumber is sent, which equals the field value because of the equality
        // check above.
        activity.getPresenter().loginWithCredentials(phoneNumber,ticket,code,password);

        hideSoftInput(getActivity());
    }

    @Override
    public void onCountdownTick(int leftTime) {
        sendCodeButton.setEnabled(false);
        // Shows the remaining seconds, so 45 becomes "45s"; the button stays disabled until
        // onCountdownFinished.
        sendCodeButton.setText(leftTime + "s");
    }

    @Override
    public void onSendSuccess() {
        ToastUtil.show(ResourceIds.StringIds.code_sent);
    }

    @Override
    public void onSendFailed(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void onCountdownFinished() {
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText(getString(ResourceIds.StringIds.send_code));
    }

    public void clearInputs(){
        // Does nothing before onViewCreated has bound the fields. Otherwise it resets all three
        // inputs plus the stored ticket and phone, so a new login must request a fresh code.
        if (phoneInput != null){
            phoneInput.setText("");
            codeInput.setText("");
            passwordInput.setText("");
            ticket = "";
            phoneNumber = "";
        }
    }

    @Override
    public void showCaptcha(String ticket){
        this.ticket = ticket;
    }
}
