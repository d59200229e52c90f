/*
 * Gates registration on identity data. It first makes sure the ID config is loaded, asking the
 * presenter through checkVerified if there is none cached. realNameAuthRegBefore then decides: 1
 * shows an optional form with a close icon and a login or register button, 2 shows a mandatory
 * form with no way out, and any other value goes straight to LoginActivity. A submitted name and
 * ID card are forwarded to LoginActivity. Whenever the config cannot be obtained, a login failure
 * is reported through CallbackDispatcher and the dialog closes.
 */
package com.tallerel.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.base.BaseDialogActivity;
import com.tallerel.sdk.common.core.RemoteConfig;
import com.tallerel.sdk.common.entity.IdConfigInfo;
import com.tallerel.sdk.config.ButtonHelper;
import com.tallerel.sdk.util.ConfigManager;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.presenter.AccountVerifyPresenter;

public class IdentityCollectBeforeRegisterActivity extends BaseDialogActivity<AccountVerifyPresenter> implements AccountVerifyPresenter.AccountVerifyView, View.OnClickListener {
    private View backgroundView;
    private View loadingContainer;
    private ButtonHelper loadingDialog;
    private ImageView closeImage;
    private TextView tipsView;
    private TextView titleView2;
    private EditText nameEdit;
    private EditText idCardEdit;
    private Button submitButton;
    private Button loginButton;
    private Button registerButton;
    /**
     * True from the checkVerified request until either presenter callback; Back during that time
     * reports a login failure.
     */
    private boolean configLoading;

    /**
     * Runs either right from onCreate with cached config or after onCheckPassed once the config
     * has loaded.
     */
    private void applyConfig() {
        IdConfigInfo idConfigInfo = RemoteConfig.getInstance().getIdConfigInfo();
        if (idConfigInfo == null) {
            com.tallerel.sdk.common.core.CallbackDispatcher.notifyLoginFailed(String.format("%s%s", getString(ResourceIds.StringIds.loginFailedPrefix), getString(ResourceIds.StringIds.identityConfigFailed)));
            finish();
            return;
        }
        if (RemoteConfig.getInstance().getHideTipsMode() == 1) {
            tipsView.setText(null);
        } else {
            tipsView.setText(idConfigInfo.getRealNameAuthRegBeforeTip());
        }
        if (idConfigInfo.getAgeWarning() == 1 && !TextUtils.isEmpty(idConfigInfo.getAgeWarningText())) {
            titleView2.setText(Html.fromHtml(idConfigInfo.getAgeWarningText()));
            titleView2.setVisibility(View.VISIBLE);
        } else {
            titleView2.setVisibility(View.GONE);
        }
        // Example: 1 hides the loader and shows the form with a close icon; 2 shows the form
        // without close, login or register; 0 opens login and closes this dialog.
        int forceVerify = idConfigInfo.getRealNameAuthRegBefore();
        if (forceVerify == 1) {
            backgroundView.setBackgroundResource(ResourceIds.DrawableIds.formBackground);
            loadingDialog.hide();
            closeImage.setVisibility(View.VISIBLE);
            IdConfigInfo config = RemoteConfig.getInstance().getIdConfigInfo();
            // A phoneRegState of 0 (or no config) shows the login button, which opens type 9; any
            // other value shows the register button, which opens type 16.
            int phoneRegState = config != null ? config.getPhoneRegState() : 0;
            loginButton.setVisibility(phoneRegState == 0 ? View.VISIBLE : View.GONE);
            registerButton.setVisibility(phoneRegState == 0 ? View.GONE : View.VISIBLE);
        } else if (forceVerify == 2) {
            backgroundView.setBackgroundResource(ResourceIds.DrawableIds.formBackground);
            loadingDialog.hide();
            closeImage.setVisibility(View.GONE);
            loginButton.setVisibility(View.GONE);
            registerButton.setVisibility(View.GONE);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startLogin(intent);
            finish();
        }
    }

    /**
     * The loginType extra is added only when getLoginMode() is 0: 17 if there is no config or
     * phoneRegState is 0, otherwise 16. Example: mode 0 with phoneRegState 2 gives 16. In any
     * other mode the intent is started as given.
     */
    private void startLogin(Intent intent) {
        if (RemoteConfig.getInstance().getLoginMode() == 0) {
            IdConfigInfo idConfigInfo = RemoteConfig.getInstance().getIdConfigInfo();
            if (idConfigInfo == null || idConfigInfo.getPhoneRegState() == 0) {
                intent.putExtra("loginType", 17);
            } else {
                intent.putExtra("loginType", 16);
            }
        }
        startActivity(intent);
    }

    @Override
    public void onSubmitSuccess(String name, String idCard) {
        Intent intent = new Intent(this, LoginActivity.class);
        // The submitted name and ID card go to LoginActivity as the "name" and "idcard" extras.
        intent.putExtra("name", name);
        intent.putExtra("idcard", idCard);
        // The identity-success flag is set before login starts.
        ConfigManager.getInstance().setIdentitySuccess(true);
        startLogin(intent);
        ToastUtil.show(ResourceIds.StringIds.identitySubmitSuccess);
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

    @Override
    public void showCheckError(String error) {
        // Results that arrive after the dialog began closing, for example after Back, are ignored,
        // so failure is not reported twice and the form is not rebuilt.
        if (isFinishing()) {
            return;
        }
        configLoading = false;
        com.tallerel.sdk.common.core.CallbackDispatcher.notifyLoginFailed(String.format("%s%s", getString(ResourceIds.StringIds.loginFailedPrefix), getString(ResourceIds.StringIds.identityConfigFailed)));
        finish();
    }

    @Override
    public void onCheckPassed() {
        if (isFinishing()) {
            return;
        }
        configLoading = false;
        applyConfig();
    }

    @Override
    public void onClick(View v) {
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
            mPresenter.submitVerify(name, idCard);
        } else if (v == loginButton) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("loginType", 9);
            startActivity(intent);
            finish();
        } else if (v == registerButton) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("loginType", 16);
            startActivity(intent);
            finish();
        } else if (v == closeImage) {
            // The close icon goes to login with the loginType that startLogin picks.
            Intent intent = new Intent(this, LoginActivity.class);
            startLogin(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backgroundView = findViewById(ResourceIds.ViewIds.dialogBackground);
        loadingContainer = findViewById(ResourceIds.ViewIds.loadingContainer);
        closeImage = (ImageView) findViewById(ResourceIds.ViewIds.closeImage);
        tipsView = (TextView) findViewById(ResourceIds.ViewIds.tipsText);
        titleView2 = (TextView) findViewById(ResourceIds.ViewIds.noticeText);
        nameEdit = (EditText) findViewById(ResourceIds.ViewIds.nameEdit);
        idCardEdit = (EditText) findViewById(ResourceIds.ViewIds.idCardEdit);
        submitButton = (Button) findViewById(ResourceIds.ViewIds.submitButton);
        loginButton = (Button) findViewById(ResourceIds.ViewIds.loginButton);
        registerButton = (Button) findViewById(ResourceIds.ViewIds.registerButton);
        submitButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        // Here the loader wraps loadingContainer, not the whole layout, and the background
        // switches between the loading and form drawables.
        loadingDialog = new ButtonHelper(loadingContainer);
        // Without a cached config, load it first and apply it when it arrives
        if (RemoteConfig.getInstance().getIdConfigInfo() == null) {
            loadingDialog.showHint(getString(ResourceIds.StringIds.loadingConfig));
            backgroundView.setBackgroundResource(ResourceIds.DrawableIds.loadingBackground);
            configLoading = true;
            mPresenter.checkVerified();
        } else {
            applyConfig();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On Back: while loading or with no config, a failure is reported; with forceVerify 2, the
        // key is consumed; otherwise login starts. In every case except 2, the default Back
        // handling then follows.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (configLoading) {
                com.tallerel.sdk.common.core.CallbackDispatcher.notifyLoginFailed(String.format("%s%s", getString(ResourceIds.StringIds.loginFailedPrefix), getString(ResourceIds.StringIds.identityConfigFailed)));
            } else {
                IdConfigInfo idConfigInfo = RemoteConfig.getInstance().getIdConfigInfo();
                if (idConfigInfo == null) {
                    com.tallerel.sdk.common.core.CallbackDispatcher.notifyLoginFailed(String.format("%s%s", getString(ResourceIds.StringIds.loginFailedPrefix), getString(ResourceIds.StringIds.identityConfigFailed)));
                } else {
                    int forceVerify = idConfigInfo.getRealNameAuthRegBefore();
                    if (forceVerify == 2) {
                        return true;
                    }
                    Intent intent = new Intent(this, LoginActivity.class);
                    startLogin(intent);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected View createCustomView() {
        return View.inflate(this, ResourceIds.LayoutIds.activityIdentityCollectBeforeRegister, null);
    }

    @Override
    public AccountVerifyPresenter initPresenter() {
        return new AccountVerifyPresenter(this);
    }
}
