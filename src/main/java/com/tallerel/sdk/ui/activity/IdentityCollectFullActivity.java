/*
 * A full-screen, titled version of the identity dialog. It uses the same SmsVerifyPresenter calls
 * for verification and binding lookup, but has only a submit button and no age warning or
 * login-success callback. It reads the "curr_userinfo", "force_collect", "identity_tips" and
 * "needquery" extras. On success the identity fields are saved to UserSession or UserManager by
 * the user's isVerified flag, and USER_INFO_CHANGED is broadcast.
 */
package com.tallerel.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.base.BaseTitleActivity;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.common.user.UserSession;
import com.tallerel.sdk.config.ButtonHelper;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.presenter.SmsVerifyPresenter;

public class IdentityCollectFullActivity extends BaseTitleActivity<SmsVerifyPresenter> implements SmsVerifyPresenter.SmsVerifyView, View.OnClickListener {
    private EditText nameEdit;
    private EditText idCardEdit;
    private Button submitButton;
    private TextView tipsView;
    private View rootView;
    private ButtonHelper loadingDialog;
    private UserInfo userInfo;
    private boolean forceCollect;
    private String identityTips;

    @Override
    public void onVerifySuccess(String name, String idCard) {
        // Like the dialog, it writes into the user's fields first and then saves to UserSession
        // when isVerified is set, or to UserManager when it is not.
        userInfo.setIdentityReg(1);
        userInfo.setCardName(name);
        userInfo.setCardNumber(idCard);
        if (userInfo != null && userInfo.isVerified()) {
            UserSession.setCurrentUser(userInfo);
        } else {
            UserManager.setUser(userInfo);
        }
        ToastUtil.show(getString(ResourceIds.StringIds.identitySubmitSuccess));
        BroadcastUtil.sendBroadcast(new Intent("com.tallerel.sdk.USER_INFO_CHANGED"));
        finish();
    }

    @Override
    public void showLoading() {
        loadingDialog.showDefaultHint();
    }

    @Override
    public void showError(String error) {
        loadingDialog.hide();
        ToastUtil.show(error);
    }

    /**
     * Only calls the superclass and keeps no state.
     */
    @Override
    public void finish() {
        super.finish();
    }

    /**
     * BaseTitleActivity takes the layout from this id, so there is no createCustomView here.
     */
    @Override
    protected int getLayoutResId() {
        return ResourceIds.LayoutIds.activityIdentityCollectFull;
    }

    @Override
    public void onClick(View v) {
        // Only the submit button has a listener, so no other view reaches this method.
        if (v == submitButton) {
            String name = nameEdit.getText().toString();
            String idCard = idCardEdit.getText().toString();
            if (TextUtils.isEmpty(name)) {
                ToastUtil.show(getString(ResourceIds.StringIds.nameEmpty));
                return;
            }
            if (TextUtils.isEmpty(idCard)) {
                ToastUtil.show(getString(ResourceIds.StringIds.idCardEmpty));
                return;
            }
            String account = userInfo.getUserName();
            String token = userInfo.getToken();
            mPresenter.startVerify(account, token, name, idCard);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(ResourceIds.StringIds.identityTitle));
        userInfo = getIntent().getParcelableExtra("curr_userinfo");
        if (userInfo == null) {
            ToastUtil.show(getString(ResourceIds.StringIds.userInfoMissing));
            finish();
            return;
        }
        forceCollect = getIntent().getBooleanExtra("force_collect", false);
        identityTips = getIntent().getStringExtra("identity_tips");
        // contentRoot is the view the loading helper wraps.
        rootView = findViewById(ResourceIds.ViewIds.contentRoot);
        tipsView = (TextView) findViewById(ResourceIds.ViewIds.tipsText);
        nameEdit = (EditText) findViewById(ResourceIds.ViewIds.nameEdit);
        idCardEdit = (EditText) findViewById(ResourceIds.ViewIds.idCardEdit);
        submitButton = (Button) findViewById(ResourceIds.ViewIds.submitButton);
        // Tips are replaced only when non-empty; otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(identityTips)) {
            tipsView.setText(identityTips);
        }
        submitButton.setOnClickListener(this);
        // Only a needquery extra of 1 queries the existing binding; an absent extra gives -1.
        if (getIntent().getIntExtra("needquery", -1) == 1) {
            mPresenter.checkBindStatus(userInfo.getUserName(), userInfo.getToken());
        }
        loadingDialog = new ButtonHelper(rootView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With forceCollect, Back is consumed and the screen cannot be left with it.
        if (keyCode == KeyEvent.KEYCODE_BACK && forceCollect) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public SmsVerifyPresenter initPresenter() {
        return new SmsVerifyPresenter(this);
    }

    @Override
    public void showBindStatus(String name, String idCard) {
        // As in the dialog version, only the registered flag is set here; the returned name and ID
        // card fill the locked fields but are not stored on the user.
        userInfo.setIdentityReg(1);
        if (userInfo != null && userInfo.isVerified()) {
            UserSession.setCurrentUser(userInfo);
        } else {
            UserManager.setUser(userInfo);
        }
        loadingDialog.hide();
        nameEdit.setText(name);
        idCardEdit.setText(idCard);
        nameEdit.setEnabled(false);
        idCardEdit.setEnabled(false);
        submitButton.setEnabled(false);
        submitButton.setText(getString(ResourceIds.StringIds.identityVerified));
    }
}
