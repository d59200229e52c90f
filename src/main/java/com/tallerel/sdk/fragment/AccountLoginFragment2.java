/*
 * Shows a remembered-account screen inside LoginActivity: once the activity exists it asks the
 * presenter to load saved users, while setAccounts and setTitleText may be called before or after
 * the views are bound. Both setters store their value and call refreshSelectedAccount, which looks
 * for the user whose name or bound phone equals accountName and publishes that user, or null, to
 * UserSession. The arrow icon starts the matched account through ActivityNavigator and sets
 * waitingForLogin, so the next onResume asks the presenter to retry the login. The remaining
 * buttons cancel the login or open or copy the service contact read from RemoteConfig.
 */
package com.tallerel.sdk.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallerel.framework.base.BaseFragment;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.config.ActivityNavigator;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.common.core.RemoteConfig;
import com.tallerel.sdk.common.entity.ServiceInfo;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserSession;
import com.tallerel.sdk.presenter.AccountLoginPresenter;
import com.tallerel.sdk.ui.activity.LoginActivity;

import java.util.List;

public class AccountLoginFragment2 extends BaseFragment implements View.OnClickListener {

    private LoginActivity loginActivity;

    private TextView titleView;
    private TextView loginButton;
    private ImageView quickLoginIcon;
    private TextView qqContactButton;
    private TextView qqCopyButton;
    /**
     * Read from the arguments in onViewCreated; here it only picks the login button's background.
     */
    private boolean onlyWechat;

    private String qqNumber;
    private String serviceName;

    /**
     * The entry of accounts that matches accountName, or null; recomputed from scratch by each
     * refreshSelectedAccount call.
     */
    private UserInfo selectedAccount;
    private List<UserInfo> accounts;
    /**
     * Kept so a title set before the view exists can still be applied in onViewCreated and used
     * for matching.
     */
    private String accountName;

    /**
     * Set when another screen is started for the matched account and consumed by the next
     * onResume.
     */
    private boolean waitingForLogin;
    /**
     * The flag is stored under the same key that onViewCreated reads back, so the two strings must
     * change together.
     */
    public static AccountLoginFragment2 newInstance(boolean isLoginOnlyWechat) {

        Bundle args = new Bundle();
        args.putBoolean("KEY_IS_LOGIN_ONLY_WECHAT", isLoginOnlyWechat);
        AccountLoginFragment2 fragment = new AccountLoginFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIds.layout.fragment_account_login2;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any host other than LoginActivity makes this cast throw ClassCastException.
        loginActivity = (LoginActivity) getActivity();
        AccountLoginPresenter presenter = loginActivity.getPresenter();
        presenter.loadSavedUsers();
    }
    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            // The button labelled change_account_login cancels the current login through the
            // presenter instead of starting one.
            loginActivity.getPresenter().cancelLogin();
        } else if (v == quickLoginIcon) {
            // With no matched account the tap does nothing, and the icon is hidden in that case
            // anyway.
            if (selectedAccount != null) {
                // The flag is set before the other screen starts, so coming back to this fragment
                // triggers retryLogin in onResume.
                waitingForLogin = true;
                loginActivity.getPresenter().clearRequestTag();
                ActivityNavigator.startMore(selectedAccount);
            }
        } else if (v == qqContactButton) {
            AppUtil.openQqChat(qqNumber, serviceName);
        } else if (v == qqCopyButton) {
            ToastUtil.show(getString(ResourceIds.string.copy_qq_tip));
            AppUtil.copyToClipboard(qqNumber);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (waitingForLogin) {
            // Clearing the flag first makes the retry happen once per started screen, not on every
            // later resume.
            waitingForLogin = false;
            loginActivity.getPresenter().retryLogin();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            onlyWechat = getArguments().getBoolean("KEY_IS_LOGIN_ONLY_WECHAT");
        }
        titleView = view.findViewById(ResourceIds.id.tipText);
        loginButton = view.findViewById(ResourceIds.id.actionButton);

        quickLoginIcon = view.findViewById(ResourceIds.id.accountArrow);

        qqCopyButton = view.findViewById(ResourceIds.id.qqCopyButton);
        qqContactButton = view.findViewById(ResourceIds.id.qqContactButton);

        loginButton.setText(getString(ResourceIds.string.change_account_login));

        loginButton.setBackgroundResource(onlyWechat ? ResourceIds.drawable.purple_btn : ResourceIds.drawable.green_btn);

        loginButton.setOnClickListener(this);
        qqCopyButton.setOnClickListener(this);
        qqContactButton.setOnClickListener(this);
        quickLoginIcon.setOnClickListener(this);

        // The copy button starts hidden, but its text is still filled in below.
        qqCopyButton.setVisibility(View.GONE);
        qqCopyButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        qqCopyButton.getPaint().setAntiAlias(true);
        qqContactButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        qqContactButton.getPaint().setAntiAlias(true);

        // Applies a title that arrived through setTitleText before the view existed.
        if (accountName != null) {
            titleView.setText(accountName);
        }

        ServiceInfo serviceInfo = RemoteConfig.getInstance().getServiceInfo();
        if (serviceInfo != null) {
            qqNumber = serviceInfo.getQqNumber();
            serviceName = serviceInfo.getServiceName();
        }
        // When RemoteConfig has no service info, qqNumber stays null and String.format prints it
        // as "null".
        qqCopyButton.setText(String.format("%sQQ：%s", getString(ResourceIds.string.service_group), qqNumber));
        // A channel user auth value of 1 hides the contact button; the copy button is already
        // hidden.
        if (RemoteConfig.getInstance().getChannelUserAuth() == 1) {
            qqContactButton.setVisibility(View.GONE);
        }
    }

    public void setTitleText(String accountName) {
        this.accountName = accountName;
        if (titleView != null) {
            titleView.setText(accountName);
        }
        refreshSelectedAccount();
    }

    public void setAccounts(List<UserInfo> userInfoList) {
        accounts = userInfoList;
        refreshSelectedAccount();
    }

    /**
     * Clearing selectedAccount first means a match from an earlier list or title never survives a
     * refresh.
     */
    private void refreshSelectedAccount() {
        selectedAccount = null;
        if (accounts == null || accounts.size() == 0) {
            // With no accounts the session user is cleared and the icon becomes INVISIBLE, keeping
            // its space, while a failed match below uses GONE.
            UserSession.setCurrentUser(null);
            if (quickLoginIcon != null) {
                quickLoginIcon.setVisibility(View.INVISIBLE);
            }
            return;
        }

        // The first match wins. Example: accounts [A(name "amy"), B(name "bob")] with accountName
        // "bob": A fails both checks, B matches by name, so B is selected. TextUtils.equals treats
        // two nulls as equal, so a null accountName matches the first user whose name or bound
        // phone is null.
        for (UserInfo item: accounts) {
            if (TextUtils.equals(accountName, item.getUserName()) ||
                    TextUtils.equals(accountName, item.getBindPhoneNum())) {

                selectedAccount = item;
                break;
            } else {
                selectedAccount = null;
            }
        }

        // Once accounts exist, the icon is shown only when a match was found.
        if (quickLoginIcon != null) {
            quickLoginIcon.setVisibility(selectedAccount != null ? View.VISIBLE : View.GONE);
        }
        // Publishes null as the current user when no entry matched.
        UserSession.setCurrentUser(selectedAccount);
    }
}
