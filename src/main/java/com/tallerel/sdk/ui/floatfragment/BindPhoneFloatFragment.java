/*
 * Floating-window page that binds a phone number to the logged-in account using an SMS code. The
 * constructor inflates the layout into this view and snapshots the current user; initView then
 * looks up the widgets and needs that user for its label. Sending a code uses a fresh
 * SmsCodePresenter on each tap, while binding goes through the page's BindAccountPresenter; both
 * report through the callbacks here. On success the new user is stored, a user-info-changed
 * broadcast is sent, and the page pops itself if it is still attached.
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
import com.tallerel.framework.utils.TextUtil;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.base.BaseMvpFloatFragment;
import com.tallerel.sdk.common.base.FloatWindow;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.presenter.BindAccountPresenter;
import com.tallerel.sdk.presenter.SmsCodePresenter;
import com.tallerel.sdk.util.ResourceIds.LayoutIds;
import com.tallerel.sdk.util.ResourceIds.StringIds;
import com.tallerel.sdk.util.ResourceIds.ViewIds;
import com.tallerel.sdk.config.ButtonHelper;

public class BindPhoneFloatFragment extends BaseMvpFloatFragment<BindAccountPresenter> implements
        View.OnClickListener, SmsCodePresenter.SmsCodeView, BindAccountPresenter.BindAccountView {

    private ButtonHelper   buttonHelper;
    private TextView       tvTitle;
    private ImageView      ivBack;
    private ImageView      ivClose;
    private TextView       tvUsername;

    private TextView       tvTips;
    private EditText       etPhone;
    private EditText       etSmsCode;
    private TextView       tvSendCode;
    private Button         btnBind;
    private ScrollView     scrollView;
    /**
     * Taken once from UserManager at construction. The username and token used by every request
     * come from this snapshot.
     */
    private final UserInfo userInfo;

    public BindPhoneFloatFragment(FloatWindow floatWindow, Bundle savedInstanceState) {
        super(floatWindow, savedInstanceState);

        // Inflating must come before initView, because initView's findViewById calls search the
        // children added here.
        LayoutInflater.from(floatWindow.getContext()).inflate(LayoutIds.float_bind_phone, this);
        userInfo = UserManager.getUser();
        initView();
    }

    private void initView() {
        scrollView = (ScrollView) findViewById(ViewIds.scroll_view);
        tvTitle = (TextView) findViewById(ViewIds.tv_title);
        tvTitle.setText(getContext().getString(StringIds.title_bind_phone));
        ivBack = (ImageView) findViewById(ViewIds.iv_back);
        ivClose = (ImageView) findViewById(ViewIds.iv_close);
        ivClose.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        // Hint helper over the scroll view: showProgress shows it and onLoginFailed hides it.
        buttonHelper = new ButtonHelper(scrollView);
        tvTips = (TextView) findViewById(ViewIds.tv_tips);
        tvUsername = (TextView) findViewById(ViewIds.tv_username);
        etPhone = (EditText) findViewById(ViewIds.et_phone);
        etSmsCode = (EditText) findViewById(ViewIds.et_sms_code);
        tvSendCode = (TextView) findViewById(ViewIds.tv_send_code);
        btnBind = (Button) findViewById(ViewIds.btn_bind);
        tvSendCode.setOnClickListener(this);
        btnBind.setOnClickListener(this);

        // Label and username joined with a full-width colon, in the same pattern the other pages
        // use.
        tvUsername.setText(String.format("%s：%s", getContext().getString(StringIds.label_username), userInfo.getUserName()));

        String oneKeyStr = getContext().getString(StringIds.tip_one_key);
        String noPositionStr = getContext().getString(StringIds.tip_no_position);
        // The tips text is the two tip strings joined by TextUtil.join.
        tvTips.setText(TextUtil.join(oneKeyStr, noPositionStr));
    }

    @Override
    public void onCountdownTick(int countTime) {
        tvSendCode.setEnabled(false);
        tvSendCode.setText(countTime + "s");
    }

    @Override
    public void onCountdownFinished() {
        tvSendCode.setEnabled(true);
        tvSendCode.setText(getContext().getString(StringIds.get_code));
    }

    @Override
    public void onSendFailed(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void onSendSuccess() {
        // Passes the string resource id directly, where onSendFailed passes along the message it
        // receives.
        ToastUtil.show(StringIds.code_sent);
    }

    @Override
    public void onClick(View v) {
        if (v == tvSendCode) {
            // Only an empty number is rejected; no format check is made before a code is
            // requested.
            String phone = etPhone.getText().toString();
            if(TextUtils.isEmpty(phone)){
                ToastUtil.show(StringIds.hint_input_phone);
                return;
            }
            String userName = userInfo.getUserName();
            String sessionId = userInfo.getToken();
            // A new SmsCodePresenter is made on each tap and not kept in a field. It is given this
            // page for its callbacks.
            new SmsCodePresenter(this).sendCode(userName, sessionId, phone, 4);
            // 隐藏当前DIALOG
           getFloatWindow().hideKeyboard();
        }else if (v == btnBind) {
            String phone = etPhone.getText().toString();
            String code = etSmsCode.getText().toString();
            // The phone is checked before the code, so with both empty only the phone toast
            // appears.
            if(TextUtils.isEmpty(phone)){
                ToastUtil.show(StringIds.hint_input_phone);
            }else if (TextUtils.isEmpty(code)) {
                ToastUtil.show(StringIds.hint_input_sms_code);
            } else {
                String userName = userInfo.getUserName();
                String sessionId = userInfo.getToken();
                // Sends the username and session token with the phone and code. The result arrives
                // in onLoginSuccess or onLoginFailed.
                presenter.submitLogin(userName, sessionId, phone, code);
                // 隐藏当前DIALOG
                getFloatWindow().hideKeyboard();
            }
        } else if (v == ivClose) {
            // Close asks the float window to close entirely, while back pops only this page.
            getFloatWindow().notifyClose();
        } else if (v == ivBack) {
            getFloatFragmentManager().popFragment();
        }
    }


    @Override
    public void showCaptcha(String verification) {

    }

    @Override
    public void onLoginSuccess(UserInfo bindAccount) {
        // The user, the broadcast and the toast all happen before the attachment check. The bind
        // is recorded even when the page has already been removed; only the pop is skipped.
        UserManager.setUser(bindAccount);
        BroadcastUtil.sendBroadcast(new Intent("com.tallerel.sdk.USER_INFO_CHANGED"));
        ToastUtil.show(StringIds.bind_phone_success);
        if(!isAttachedToWindow()){
            return;
        }
        getFloatFragmentManager().popFragment();
    }

    @Override
    public void onLoginFailed(String message) {
        // A detached page skips both hiding the hint and the toast.
        if(!isAttachedToWindow())
            return;
        buttonHelper.hide();
        ToastUtil.show(message);
    }

    @Override
    public BindAccountPresenter createPresenter() {
        return new BindAccountPresenter(this);
    }

    @Override
    public void showProgress() {
        // Shows the hint that onLoginFailed hides.
        buttonHelper.showDefaultHint();
    }
}
