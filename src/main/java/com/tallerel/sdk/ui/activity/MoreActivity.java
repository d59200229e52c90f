/*
 * Shows the account menu as a dialog: the current user name plus entries for setting or changing
 * the password, binding or rebinding a phone, and identity collection. Each entry opens its screen
 * through ActivityNavigator. The user first comes from the "curr_userinfo" extra, but onResume
 * reloads it from UserSession or UserManager on every resume. That way the labels reflect changes
 * made in the screens it opens. Back and close both just finish.
 */
package com.tallerel.sdk.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallerel.framework.base.BasePresenter;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.base.BaseDialogActivity;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.common.user.UserSession;
import com.tallerel.sdk.config.ActivityNavigator;
import com.tallerel.sdk.util.ResourceIds;

public class MoreActivity extends BaseDialogActivity implements View.OnClickListener {

    private TextView accountLabel;
    private TextView bindButton;

    private TextView passwordButton;
    private TextView cancelAccountButton;

    private ImageView backButton;
    private TextView closeButton;

    /**
     * Replaced on each onResume; its verified flag decides which store the fresh copy comes from.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userInfo = (UserInfo) getIntent().getParcelableExtra("curr_userinfo");

        if (userInfo == null) {
            ToastUtil.show(getString(ResourceIds.StringIds.user_info_missing));
            finish();
            return;
        }

        backButton = (ImageView) findViewById(ResourceIds.ViewIds.iv_back);
        closeButton = (TextView) findViewById(ResourceIds.ViewIds.tv_close);
        accountLabel = (TextView) findViewById(ResourceIds.ViewIds.tv_account);
        // bindButton is bound to the password-setting view, passwordButton to the phone-binding
        // view and cancelAccountButton to the identity view; the click handler follows these
        // bindings.
        bindButton = (TextView) findViewById(ResourceIds.ViewIds.tv_pwd_setting);

        passwordButton = (TextView) findViewById(ResourceIds.ViewIds.tv_phone_binding);
        cancelAccountButton = (TextView) findViewById(ResourceIds.ViewIds.tv_identity);

        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        passwordButton.setOnClickListener(this);
        cancelAccountButton.setOnClickListener(this);
    }

    @Override
    protected View createCustomView() {
        return View.inflate(this, ResourceIds.LayoutIds.activity_more, null);
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The previous user's verified flag picks the store: verified reads UserSession, otherwise
        // UserManager. If that store has no user, the menu closes.
        if (userInfo != null && userInfo.isVerified()) {
            userInfo = UserSession.getCurrentUser();
        } else {
            userInfo = UserManager.getUser();
        }

        if (userInfo == null) {
            finish();
            return;
        }

        accountLabel.setText(String.format("%s：%s", getString(ResourceIds.StringIds.label_account), userInfo.getUserName()));

        // Once identity is registered (value 1), the entry is disabled and labelled done; any
        // other value keeps it clickable.
        cancelAccountButton.setEnabled(userInfo.getIsIdentityReg() != 1);
        cancelAccountButton.setText(userInfo.getIsIdentityReg() == 1 ? getString(ResourceIds.StringIds.identity_done) :
                getString(ResourceIds.StringIds.identity_collect));

        passwordButton.setText(TextUtils.isEmpty(userInfo.getBindPhoneNum()) ?
                getString(ResourceIds.StringIds.bind_phone)
                : getString(ResourceIds.StringIds.rebind_phone));

        // Offers set-password only when the user has no password (0) and the bound phone equals
        // the user name. onClick tests the same condition, so the label and the target screen
        // always agree.
        bindButton.setText(getString(userInfo.getIsPassword() == 0
                && TextUtils.equals(userInfo.getBindPhoneNum(), userInfo.getUserName())
                ? ResourceIds.StringIds.set_pwd
                : ResourceIds.StringIds.modify_pwd));
    }

    @Override
    public void onClick(View view) {
        if (view == backButton || view == closeButton) {
            finish();
        } else if (view == bindButton) {
            if (userInfo.getIsPassword() == 0
                    && TextUtils.equals(userInfo.getBindPhoneNum(), userInfo.getUserName())) {
                ActivityNavigator.startSettingPwd(userInfo);
            } else {
                ActivityNavigator.startModifyPwd(userInfo);
            }
        } else if (view == passwordButton) {
            if (TextUtils.isEmpty(userInfo.getBindPhoneNum())) {
                // With no bound phone, opens the first-time binding screen with the fixed
                // arguments 0, -1 and false; otherwise opens the rebind screen.
                ActivityNavigator.startBindPhone(userInfo, 0, -1, false);
            } else {
                ActivityNavigator.startReBindPhone(userInfo, false);
            }
        } else if (view == cancelAccountButton) {
            ActivityNavigator.startIdentityCollect(userInfo, false, "", false);
        }
    }
}
