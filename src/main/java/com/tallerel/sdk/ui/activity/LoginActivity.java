/*
 * Runs the SDK login flow as a dialog activity with nine fragments stacked in one container, and
 * showPage keeps at most one of them visible using page ids 9 and 16 to 23. At creation it reads
 * the WeChat-only flag and adds the fragments. It then picks a start page, or starts a login, from
 * the intent extras, a remembered user and remote config. AccountLoginPresenter sends the requests
 * and calls back through the AccountLoginView methods here. Those callbacks switch pages, refill
 * the account form from the presenter's login parameters, or on success broadcast the result and
 * finish.
 */
package com.tallerel.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.framework.utils.TextUtil;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.api.SdkConfig;
import com.tallerel.sdk.common.base.BaseDialogActivity;
import com.tallerel.sdk.common.core.CallbackDispatcher;
import com.tallerel.sdk.common.core.RemoteConfig;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.entity.IdConfigInfo;
import com.tallerel.sdk.common.user.UserCache;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.ConfigManager;
import com.tallerel.sdk.util.ResourceIds.LayoutIds;
import com.tallerel.sdk.util.ResourceIds.StringIds;
import com.tallerel.sdk.util.ResourceIds.ViewIds;
import com.tallerel.sdk.presenter.AccountLoginPresenter;
import com.tallerel.sdk.fragment.AccountLoginFragment;
import com.tallerel.sdk.fragment.AccountLoginFragment2;
import com.tallerel.sdk.fragment.AccountLoginFragment3;
import com.tallerel.sdk.fragment.LoginFragment;
import com.tallerel.sdk.fragment.LoginTipFragment;
import com.tallerel.sdk.fragment.MessageFragment;
import com.tallerel.sdk.fragment.PhoneLoginFragment;
import com.tallerel.sdk.fragment.ServiceAgreementFragment;
import com.tallerel.sdk.fragment.WeChatLoginFragment;

import java.util.List;

/**
 * 登录页。
 */
public class LoginActivity extends BaseDialogActivity<AccountLoginPresenter>
        implements AccountLoginPresenter.AccountLoginView {

    /**
     * Set true in onCreate and false in finish, so other code can tell whether this login dialog
     * is open.
     */
    public static boolean isLoginShowing;
    private ServiceAgreementFragment serviceAgreementFragment;
    private PhoneLoginFragment phoneLoginFragment;
    private AccountLoginFragment accountLoginFragment;
    private WeChatLoginFragment weChatLoginFragment;
    private AccountLoginFragment2 accountLoginFragment2;
    private LoginTipFragment loginTipFragment;
    private AccountLoginFragment3 accountLoginFragment3;
    private LoginFragment loginFragment;
    private MessageFragment messageFragment;
    /**
     * name and idCard come from the "name" and "idcard" extras and are handed to the presenter in
     * readIntentExtras.
     */
    private String name;
    private String idCard;
    /**
     * Read once from SdkConfig in onCreate and stays false when there is no config. When true,
     * every fallback page is the WeChat page 18.
     */
    private boolean loginOnlyWechat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLoginShowing = true;
        // The flag must be read before initFragments, because AccountLoginFragment2 is built with
        // it, and before readIntentExtras, which branches on it.
        SdkConfig sdkConfig = SdkRuntime.getSdkConfig();
        if (sdkConfig != null) {
            loginOnlyWechat = sdkConfig.isLoginOnlyWechat();
        }
        // The fragments must exist before readIntentExtras runs, because it may call showPage,
        // which hides every fragment field.
        initFragments();
        readIntentExtras();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the presenter's pending request tag and reports a cancelled login to the SDK
        // callback. The key event still goes on to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mPresenter.clearRequestTag();
            CallbackDispatcher.notifyLoginFailed(TextUtil.join(getString(StringIds.login_cancelled),
                    getString(StringIds.message_suffix)));
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean shouldForceOrientation() {
        return true;
    }

    @Override
    public void onLoginFailed() {
        // Routing: WeChat-only goes to page 18, login type 4 to the agreement page 9 with a retry,
        // type 1 to the phone page 16, and every other type to the account page 17. For type 3 the
        // form is refilled from the bundle keys that readIntentExtras put into the login request.
        if (loginOnlyWechat) {
            showPage(18);
            return;
        }
        int loginType = getPresenter().getLoginType();
        if (loginType == 4) {
            showPage(9);
            serviceAgreementFragment.showRetry();
        } else if (loginType == 1) {
            showPage(16);
        } else {
            showPage(17);
            if (loginType == 3) {
                Bundle bundle = getPresenter().getLoginParams();
                String userName = bundle.getString("username");
                String userId = bundle.getString("userid");
                String token = bundle.getString("token");
                // The arguments go in the order name, token, id, which is not the order the values
                // were read.
                accountLoginFragment.fillSavedAccount(userName, token, userId);
            }
        }
    }

    @Override
    public void onBindFailed() {
        showPage(22);
    }

    @Override
    public void onAccountError() {
        showPage(21);
    }

    /**
     * Returns the fragment that showPage shows as page 21.
     */
    public AccountLoginFragment3 getGuideFragment() {
        return accountLoginFragment3;
    }

    @Override
    protected View createCustomView() {
        return View.inflate(this, LayoutIds.activity_login, null);
    }

    @Override
    public void showLoadingDialog() {
        // Page 23 is the message fragment, and its text is the progress string joined with the
        // common suffix.
        showPage(23);
        String text1 = getString(StringIds.login_progress_text);
        String text2 = getString(StringIds.message_suffix);
        messageFragment.showMessage(TextUtil.join(text1, text2));
    }

    @Override
    public void showVerifying() {
        showPage(23);
        String text1 = getString(StringIds.verify_progress_text);
        String text2 = getString(StringIds.message_suffix);
        messageFragment.showMessage(TextUtil.join(text1, text2));
    }

    @Override
    public void hideLoading() {
        // Same routing as onLoginFailed, except that there is no branch for type 4, so type 4
        // falls through to the account page 17.
        if (loginOnlyWechat) {
            showPage(18);
            return;
        }
        int loginType = getPresenter().getLoginType();
        if (loginType == 1) {
            showPage(16);
        } else {
            showPage(17);
            if (loginType == 3) {
                Bundle bundle = getPresenter().getLoginParams();
                String userName = bundle.getString("username");
                String token = bundle.getString("token");
                String userId = bundle.getString("userid");
                accountLoginFragment.fillSavedAccount(userName, token, userId);
            }
        }
    }

    @Override
    public void showUsers(List<UserInfo> userHolders, int from) {
        // A from value of 0 fills both account-list fragments; any other value fills the phone
        // fragment's list.
        if (from == 0) {
            accountLoginFragment.setAccounts(userHolders);
            accountLoginFragment2.setAccounts(userHolders);
        } else {
            phoneLoginFragment.setAccounts(userHolders);
        }
    }

    @Override
    public void showLoginPage(int loginPage) {
        // Any page id other than 4 shows page 19, whose title showPage refreshes from the
        // presenter's account name. For 4 the current page stays.
        if (loginPage != 4) {
            showPage(19);
        }
    }

    @Override
    public void onLoginSucceeded() {
        // -1 is never 4, so sendLoginResult takes the sub-account branch rather than opening the
        // allotted-account screen.
        sendLoginResult(-1);
        finish();
    }

    @Override
    public void showVerifyPage(int loginType) {
        // Clears the logout flag so that the next start of this dialog logs in the saved user
        // again. The type is passed on, and type 4 opens the allotted-account screen.
        ConfigManager.getInstance().setUserLogout(false);
        sendLoginResult(loginType);
        finish();
    }

    @Override
    public void onTokenExpired() {
        // Clears the saved password held by the account form.
        if (accountLoginFragment != null) {
            accountLoginFragment.clearSavedPassword();
        }
    }

    @Override
    public void finish() {
        // Every finish call in this class, including those from the success and verify callbacks,
        // clears isLoginShowing.
        super.finish();
        isLoginShowing = false;
    }

    @Override
    public void onBindSuccess(String userName, String password) {
        // After a bind, the bind form is emptied and the account page 17 is shown with the new
        // name and password filled in.
        ToastUtil.show(getString(StringIds.bind_success));
        if (loginFragment != null) {
            loginFragment.clearInputs();
        }
        showPage(17);
        if (accountLoginFragment != null) {
            accountLoginFragment.fillAccount(userName, password);
        }
    }

    @Override
    public AccountLoginPresenter initPresenter() {
        return new AccountLoginPresenter(this);
    }

    public void autoLogin() {
        // Starts login type 4 with an empty bundle. The agreement page 9 then shows loading until
        // onLoginFailed turns it into a retry or a success finishes the activity.
        Bundle bundle = new Bundle();
        getPresenter().startLogin(4, bundle);
        showPage(9);
        serviceAgreementFragment.showLoading();
    }

    public void showLoginFailedPage() {
        showPage(17);
    }

    public void readIntentExtras() {
        // Chooses the start state. The user comes from the "userinfo" extra, which also clears the
        // logout flag; otherwise by channel id when the remote login mode is 1; otherwise from the
        // cache.
        name = getIntent().getStringExtra("name");
        idCard = getIntent().getStringExtra("idcard");
        mPresenter.setDeviceInfo(name, idCard);
        UserInfo user = null;
        if (getIntent().hasExtra("userinfo")) {
            user = getIntent().getParcelableExtra("userinfo");
            ConfigManager.getInstance().setUserLogout(false);
        } else if (RemoteConfig.getInstance().getLoginMode() == 1) {
            user = UserCache.readUserById(SdkRuntime.getChannelId());
        } else {
            user = UserCache.readCachedUser();
        }
        // In WeChat-only mode the loginType extra is ignored and handleUserInfo makes the
        // decision.
        if (loginOnlyWechat) {
            handleUserInfo(user);
            return;
        }
        int loginPage = getIntent().getIntExtra("loginType", -1);
        // loginType 9 starts an automatic login, and 16, 17 and 18 open that page directly. -1 (no
        // extra) and every other value fall through to the user-based choice below.
        if (loginPage != -1) {
            if (loginPage == 9) {
                autoLogin();
                return;
            }
            switch (loginPage) {
                case 16:
                    showPage(16);
                    return;
                case 17:
                    showPage(17);
                    return;
                case 18:
                    showPage(18);
                    return;
            }
        }
        // With no user, the phone registration state from remote config decides: 1 or 2 shows the
        // phone page, while 0 or any other value starts an automatic login.
        if (user == null) {
            IdConfigInfo idConfigInfo = RemoteConfig.getInstance().getIdConfigInfo();
            if (idConfigInfo != null) {
                switch (idConfigInfo.getPhoneRegState()) {
                    case 0:
                        autoLogin();
                        break;
                    case 1:
                        showPage(16);
                        break;
                    case 2:
                        showPage(16);
                        break;
                    default:
                        autoLogin();
                        break;
                }
            }
        } else {
            // A remembered user who did not log out is logged in as type 3 when a token is saved.
            // The bundle keys are the ones that onLoginFailed and hideLoading read back.
            if (!ConfigManager.getInstance().isUserLogout()) {
                String userName = user.getUserName();
                String passwd = user.getToken();
                String userId = user.getUserId();
                if (!TextUtils.isEmpty(passwd)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("username", userName);
                    bundle.putString("token", passwd);
                    bundle.putString("userid", userId);
                    getPresenter().startLogin(3, bundle);
                } else {
                    // Without a token, only the user name goes into the account fragment's
                    // arguments, and the account page is shown with a warning toast.
                    accountLoginFragment.getArguments().putString("username", userName);
                    showPage(17);
                    showToast(getString(StringIds.saved_login_invalid));
                }
            } else {
                // After an explicit logout the phone page is shown instead of logging in again.
                showPage(16);
            }
        }
    }

    /**
     * Creates one instance of each page and is called only from onCreate.
     */
    private void initFragments() {
        serviceAgreementFragment = ServiceAgreementFragment.newInstance();
        phoneLoginFragment = PhoneLoginFragment.newInstance();
        accountLoginFragment = AccountLoginFragment.newInstance();
        weChatLoginFragment = WeChatLoginFragment.newInstance();
        accountLoginFragment2 = AccountLoginFragment2.newInstance(loginOnlyWechat);
        loginTipFragment = LoginTipFragment.newInstance();
        accountLoginFragment3 = AccountLoginFragment3.newInstance();
        loginFragment = LoginFragment.newInstance();
        messageFragment = MessageFragment.newInstance();

        // All nine pages share one container and are switched by hide and show, never replaced.
        // Pages restored after a recreation are removed first, so that each page is there once.
        // commitAllowingStateLoss avoids an exception if state was already saved.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            transaction.remove(restored);
        }
        transaction.add(ViewIds.fragment_container, serviceAgreementFragment);
        transaction.add(ViewIds.fragment_container, phoneLoginFragment);
        transaction.add(ViewIds.fragment_container, accountLoginFragment);
        transaction.add(ViewIds.fragment_container, weChatLoginFragment);
        transaction.add(ViewIds.fragment_container, accountLoginFragment2);
        transaction.add(ViewIds.fragment_container, loginTipFragment);
        transaction.add(ViewIds.fragment_container, accountLoginFragment3);
        transaction.add(ViewIds.fragment_container, loginFragment);
        transaction.add(ViewIds.fragment_container, messageFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Makes the same decision as the saved-user branch of readIntentExtras, but every fallback is
     * the WeChat page 18, and a null user goes there directly.
     */
    private void handleUserInfo(UserInfo user) {
        if (user == null) {
            showPage(18);
            return;
        }
        if (!ConfigManager.getInstance().isUserLogout()) {
            String userName = user.getUserName();
            String passwd = user.getToken();
            String userId = user.getUserId();
            if (!TextUtils.isEmpty(passwd)) {
                Bundle bundle = new Bundle();
                bundle.putString("username", userName);
                bundle.putString("token", passwd);
                bundle.putString("userid", userId);
                getPresenter().startLogin(3, bundle);
            } else {
                showPage(18);
                showToast(getString(StringIds.saved_login_invalid));
            }
        } else {
            showPage(18);
        }
    }

    public void showPage(int loginPage) {
        // Once the activity is finishing no transaction is started, so late presenter callbacks do
        // not switch pages.
        if (isFinishing()) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Every page is hidden first so that the switch leaves at most one visible. An id not
        // listed below leaves all pages hidden.
        transaction.hide(serviceAgreementFragment)
                .hide(phoneLoginFragment)
                .hide(accountLoginFragment)
                .hide(weChatLoginFragment)
                .hide(accountLoginFragment2)
                .hide(loginTipFragment)
                .hide(accountLoginFragment3)
                .hide(loginFragment)
                .hide(messageFragment);
        switch (loginPage) {
            case 18:
                transaction.show(weChatLoginFragment);
                break;
            case 19:
                // Pages 19 and 20 refresh their text from the presenter's account name each time
                // they are shown.
                accountLoginFragment2.setTitleText(getPresenter().getAccountName());
                transaction.show(accountLoginFragment2);
                break;
            case 20:
                loginTipFragment.setTip(getPresenter().getAccountName());
                transaction.show(loginTipFragment);
                break;
            case 21:
                transaction.show(accountLoginFragment3);
                break;
            case 22:
                transaction.show(loginFragment);
                break;
            case 23:
                transaction.show(messageFragment);
                break;
            case 9:
                transaction.show(serviceAgreementFragment);
                break;
            case 17:
                transaction.show(accountLoginFragment);
                break;
            case 16:
                transaction.show(phoneLoginFragment);
                break;
        }
        // commitAllowingStateLoss lets page changes from asynchronous callbacks go through after
        // state is saved, though such a change can be lost on recreation.
        transaction.commitAllowingStateLoss();
    }

    private void sendLoginResult(int loginType) {
        // The success broadcast is always sent. The type extra 1 is added only when UserManager
        // reports app registration 1.
        Intent intent = new Intent("com.tallerel.sdk.LOGIN_SUCCESS");
        if (UserManager.getIsAppReg() == 1) {
            intent.putExtra("com.tallerel.sdk.LOGIN_SUCCESS_BROADCAST_TYPE", 1);
        }
        BroadcastUtil.sendBroadcast(intent);
        // Type 4 opens GetAllotAccountSuccessActivity with the current user as "curr_userinfo".
        // Other types run the sub-account handling when a user is set.
        if (loginType == 4) {
            Intent accountIntent = new Intent(LoginActivity.this, GetAllotAccountSuccessActivity.class);
            accountIntent.putExtra("curr_userinfo", UserManager.getUser());
            startActivity(accountIntent);
        } else {
            if (UserManager.getUser() != null) {
                AppUtil.handleSubAccount();
            }
        }
    }
}
