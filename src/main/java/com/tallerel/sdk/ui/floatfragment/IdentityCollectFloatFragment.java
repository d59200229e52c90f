/*
 * Floating-window page that collects a real name and ID card number and submits them for identity
 * verification through the presenter. The constructor inflates the layout and snapshots the
 * current user. initView then binds the widgets and finally calls the afterInitView hook. A
 * successful verify writes the name, the number and a registered flag into the UserManager user,
 * broadcasts the change and pops the page. showBindStatus instead fills and locks the form with an
 * identity that is already verified.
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
import android.widget.TextView;

import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.base.BaseMvpFloatFragment;
import com.tallerel.sdk.common.base.FloatWindow;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.presenter.SmsVerifyPresenter;
import com.tallerel.sdk.util.ResourceIds.LayoutIds;
import com.tallerel.sdk.util.ResourceIds.StringIds;
import com.tallerel.sdk.util.ResourceIds.ViewIds;
import com.tallerel.sdk.config.ButtonHelper;

public class IdentityCollectFloatFragment extends BaseMvpFloatFragment<SmsVerifyPresenter> implements
        View.OnClickListener, SmsVerifyPresenter.SmsVerifyView {


    private ButtonHelper     buttonHelper;
    private TextView         tvTitle;
    private TextView         tvDesc;
    private EditText         etRealName;
    private EditText         etIdCard;
    private Button           btnSubmit;
    private ImageView        ivBack;
    private ImageView        ivClose;
    private View             contentView;
    /**
     * hideClose and tips are read in initView, which runs from the constructor. No code here
     * assigns them, so at that point they hold false and null: the close icon shows and the
     * default description stays.
     */
    private boolean          hideClose;
    private String           tips;

    /**
     * Supplies the username and token sent with startVerify. showBindStatus replaces it with the
     * live user.
     */
    private UserInfo         userInfo;
    public IdentityCollectFloatFragment(FloatWindow floatWindow, Bundle savedInstanceState) {
        super(floatWindow, savedInstanceState);

        LayoutInflater.from(floatWindow.getContext()).inflate(LayoutIds.float_identity_collect, this);
        userInfo = UserManager.getUser();
        initView();
    }

    private void initView() {
        contentView = findViewById(ViewIds.scroll_view);
        tvTitle = findViewById(ViewIds.tv_title);
        tvTitle.setText(getContext().getString(StringIds.title_identity));
        tvDesc = findViewById(ViewIds.tv_desc);
        etRealName = findViewById(ViewIds.et_real_name);
        etIdCard = (EditText) findViewById(ViewIds.et_id_card);
        btnSubmit = (Button) findViewById(ViewIds.btn_submit);
        ivBack = findViewById(ViewIds.iv_back);
        ivClose = findViewById(ViewIds.iv_close);
        // GONE rather than INVISIBLE, so a hidden close icon takes no space.
        ivClose.setVisibility(hideClose ? View.GONE : View.VISIBLE);

        if (!TextUtils.isEmpty(tips)) {
            tvDesc.setText(tips);
        }

        btnSubmit.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        // Wraps the scroll view: showLoading shows the hint, and showError and showBindStatus hide
        // it.
        buttonHelper = new ButtonHelper(contentView);

        // Called last, after every view and listener is in place.
        afterInitView();
    }

    @Override
    public void showLoading() {
        buttonHelper.showDefaultHint();
    }

    @Override
    public void showError(String message) {
        buttonHelper.hide();
        ToastUtil.show(message);
    }

    @Override
    public void onVerifySuccess(String realName, String identityCard) {
        // Edits the user object that UserManager returns in place; nothing here saves it back.
        UserInfo userInfo = UserManager.getUser();
        userInfo.setIdentityReg(1);
        userInfo.setCardName(realName);
        userInfo.setCardNumber(identityCard);

        ToastUtil.show(StringIds.tallerel_toast_identity_upload_success);

        BroadcastUtil.sendBroadcast(new Intent("com.tallerel.sdk.USER_INFO_CHANGED"));
        // The user update, toast and broadcast happen even when the page is detached; only the pop
        // needs it to be attached.
        if (isAttachedToWindow()) {
            getFloatFragmentManager().popFragment();
        }
    }

    @Override
    public void showBindStatus(String realName, String identityCard) {
        UserInfo userInfo = UserManager.getUser();
        userInfo.setIdentityReg(1);
        userInfo.setCardName(realName);
        userInfo.setCardNumber(identityCard);

        // Keeps the field in step with the live user, so later requests use its name and token.
        this.userInfo = userInfo;

        buttonHelper.hide();
        etRealName.setText(realName);
        etIdCard.setText(identityCard);
        // Both fields and the button are disabled and the button is relabelled, so a verified
        // identity cannot be submitted again from this page.
        etRealName.setEnabled(false);
        etIdCard.setEnabled(false);
        btnSubmit.setEnabled(false);
        btnSubmit.setText(getContext().getString(StringIds.identity_verified));
    }

    /**
     * Empty hook run at the end of initView; a subclass can override it to adjust the views.
     */
    public void afterInitView() {

    }

    @Override
    public SmsVerifyPresenter createPresenter() {
        return new SmsVerifyPresenter(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnSubmit) {
            String realName = etRealName.getText().toString();
            String identityCard = etIdCard.getText().toString();
            // The name is checked before the ID number. The presenter is called only when both are
            // non-empty, and no format check is made here.
            if (TextUtils.isEmpty(realName)) {
                ToastUtil.show(StringIds.hint_input_real_name);
            } else if (TextUtils.isEmpty(identityCard)) {
                ToastUtil.show(StringIds.hint_input_id_card);
            } else {
                String userName = userInfo.getUserName();
                String sessionId = userInfo.getToken();
                presenter.startVerify(userName, sessionId, realName, identityCard);
            }
        } else if (v == ivClose) {
            getFloatWindow().notifyClose();
        } else if (v == ivBack) {
            getFloatFragmentManager().popFragment();
        }
    }
}
