/*
 * Runs the account login flow in one of four login types. startLogin stores the type and its
 * Bundle, stamps a new requestTag and queues background message 17. That message starts a thread
 * that shows the login page, waits three seconds and sends the request for the type, while case 18
 * runs a separate quick login. requestTag is shared between callers and that thread, and clearing
 * or replacing it makes the thread stop at its next check. deviceId and channel stay null in every
 * request until setDeviceInfo runs.
 */
package com.tallerel.sdk.presenter;

import android.os.Bundle;
import android.os.Message;

import com.tallerel.framework.base.BaseWorkerPresenter;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.base.device.ExternalAppBridge;
import com.tallerel.sdk.common.user.UserCache;
import com.tallerel.sdk.config.HttpClient;
import com.tallerel.sdk.net.request.BaseAccountRequest;
import com.tallerel.sdk.net.request.LoginRequest;
import com.tallerel.sdk.net.request.PasswordLoginRequest;
import com.tallerel.sdk.net.request.RealNameRequest;
import com.tallerel.sdk.net.request.RegisterRequest;
import com.tallerel.sdk.net.request.SmsLoginRequest2;
import com.tallerel.sdk.net.request.TokenLoginRequest;

import java.util.ArrayList;
import java.util.List;

public class AccountLoginPresenter extends BaseWorkerPresenter<AccountLoginPresenter.AccountLoginView> {

    private Bundle loginParams;
    /**
     * Picks the request: 1 SmsLoginRequest2, 2 RegisterRequest, 3 TokenLoginRequest, 4
     * RealNameRequest; it is 0 until startLogin runs.
     */
    private int loginType;
    private String deviceId;
    private String channel;
    /**
     * Volatile because the login thread reads it while startLogin and clearRequestTag write it
     * from other threads; that thread uses a result only while this still equals the tag it was
     * started with.
     */
    private volatile String requestTag;

    public AccountLoginPresenter(AccountLoginView view) {
        super(view);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case 17:
                performLoginAfterDelay((String) msg.obj);
                break;
            case 18:
                sendEmptyUiMessage(5);
                // message carries "username;password"; only the first separator splits
                String[] parts = ((String) msg.obj).split(";", 2);
                String username = parts[0];
                String password = parts[1];
                LoginRequest loginRequest = new LoginRequest().login(username, password, deviceId, channel);
                if (loginRequest.isSuccess() && loginRequest.getUserInfo() != null) {
                    UserManager.setUser(loginRequest.getUserInfo());
                    sendEmptyUiMessage(6);
                    // Quick login reports both the login and the register event on either outcome,
                    // unlike the delayed login, which checks the new-user flag.
                    ExternalAppBridge.sendLoginEvent(true);
                    ExternalAppBridge.sendRegisterEvent(true);
                } else {
                    ToastUtil.show(loginRequest.getMessage());
                    sendEmptyUiMessage(7);
                    ExternalAppBridge.sendLoginEvent(false);
                    ExternalAppBridge.sendRegisterEvent(false);
                }
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case 1:
                mView.showLoginPage(loginType);
                break;
            case 2:
                mView.showVerifyPage(loginType);
                break;
            case 3:
                mView.onLoginFailed();
                break;
            case 4:
                mView.hideLoading();
                break;
            case 5:
                mView.showVerifying();
                break;
            case 6:
                mView.onLoginSucceeded();
                break;
            case 7:
                mView.onAccountError();
                break;
        }
    }

    public int getLoginType() {
        return loginType;
    }

    /**
     * Type 1 gives the phone, types 2 and 3 the username, and any other type gives ""; before any
     * startLogin the type is 0, so "" is returned.
     */
    public String getAccountName() {
        if (loginType == 1) {
            return loginParams.getString("phone");
        }
        if (loginType == 2) {
            return loginParams.getString("username");
        }
        if (loginType == 3) {
            return loginParams.getString("username");
        }
        return "";
    }

    /**
     * A tag from startLogin is never empty, so an empty tag matches no running thread and makes it
     * return at its next check.
     */
    public void clearRequestTag() {
        requestTag = "";
    }

    /**
     * Uses the same type and params under a fresh tag; a token blanked after a rejection is sent
     * as "".
     */
    public void retryLogin() {
        startLogin(loginType, loginParams);
    }

    public void setDeviceInfo(String imei, String channel) {
        this.deviceId = imei;
        this.channel = channel;
    }

    public Bundle getLoginParams() {
        return loginParams;
    }

    /**
     * The fields are set before the message is queued so the thread reads this attempt's values.
     * Removing queued 17 messages drops an attempt not yet started, while one already running is
     * stopped by the new tag.
     */
    public void startLogin(int type, Bundle params) {
        loginType = type;
        loginParams = params;
        requestTag = String.valueOf(System.currentTimeMillis());
        Message msg = obtainBackgroundMessage();
        msg.what = 17;
        msg.obj = requestTag;
        removeBackgroundMessages(17);
        sendBackgroundMessage(msg);
    }

    /**
     * A null cache result becomes an empty list, so showUsers always gets a list, passed with type
     * 0.
     */
    public void loadSavedUsers() {
        HttpClient.execute(new HttpClient.RequestTask<List<UserInfo>>() {
            @Override
            protected List<UserInfo> doRequest() {
                ArrayList<UserInfo> users = UserCache.listCachedUsers();
                if (users == null) {
                    users = new ArrayList<UserInfo>();
                }
                return users;
            }
        }, new HttpClient.ResponseCallback<List<UserInfo>>() {
            @Override
            protected void onFinish(List<UserInfo> result) {
                mView.showUsers(result, 0);
            }
        });
    }

    /**
     * The cleared tag stops a running thread, removing 17 drops a queued start, and UI message 4
     * hides the loading view; a queued or running quick login (18) goes on.
     */
    public void cancelLogin() {
        clearRequestTag();
        removeBackgroundMessages(17);
        sendEmptyUiMessage(4);
    }

    /**
     * The ';'-joined string is split again by case 18; a newer call replaces one that is still
     * queued.
     */
    public void scheduleQuickLogin(String username, String password) {
        Message msg = obtainBackgroundMessage();
        msg.what = 18;
        msg.obj = username + ";" + password;
        removeBackgroundMessages(18);
        sendBackgroundMessage(msg);
    }

    /**
     * On success the user goes to the cache file, not to UserManager, and uid and token are handed
     * back to onBindSuccess; failure toasts the server message and calls onBindFailed.
     */
    public void loginWithCredentials(final String uid, final String username, final String password, final String token) {
        mView.showLoadingDialog();
        HttpClient.execute(new HttpClient.RequestTask<PasswordLoginRequest>() {
            @Override
            protected PasswordLoginRequest doRequest() {
                return new PasswordLoginRequest().loginWithPassword(username, password, token);
            }
        }, new HttpClient.ResponseCallback<PasswordLoginRequest>() {
            @Override
            protected void onFinish(PasswordLoginRequest result) {
                if (result.isSuccess() && result.getUserInfo() != null) {
                    UserCache.saveUserFile(result.getUserInfo());
                    mView.onBindSuccess(uid, token);
                } else {
                    ToastUtil.show(result.getMessage());
                    mView.onBindFailed();
                }
            }
        });
    }

    // Waits 3 seconds before logging in; a newer or cancelled request changes requestTag and aborts this one.
    private void performLoginAfterDelay(final String tag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // First check: a tag changed while message 17 waited stops the thread before the
                // login page shows.
                if (!tag.equals(requestTag)) {
                    return;
                }
                sendEmptyUiMessage(1);
                try {
                    Thread.sleep(3000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A cancel during the wait stops the thread before any request is sent.
                if (!tag.equals(requestTag)) {
                    return;
                }
                BaseAccountRequest result = null;
                if (loginType == 1) {
                    String phone = loginParams.getString("phone");
                    String smsCode = loginParams.getString("smsCode");
                    result = new SmsLoginRequest2().smsLogin(phone, smsCode, deviceId, channel);
                } else if (loginType == 2) {
                    String username = loginParams.getString("username");
                    String password = loginParams.getString("pwd");
                    result = new RegisterRequest().register(username, password, deviceId, channel);
                } else if (loginType == 4) {
                    result = new RealNameRequest().verifyRealName(deviceId, channel);
                } else if (loginType == 3) {
                    String username = loginParams.getString("username");
                    String token = loginParams.getString("token");
                    String userId = loginParams.getString("userid");
                    result = new TokenLoginRequest().login(username, token, userId, deviceId, channel);
                }
                // A cancel during the request discards its result: the user is not set and no
                // page, toast or event follows.
                if (!tag.equals(requestTag)) {
                    return;
                }
                if (result.isSuccess() && result.getUserInfo() != null) {
                    UserManager.setUser(result.getUserInfo());
                    sendEmptyUiMessage(2);
                    ExternalAppBridge.sendLoginEvent(true);
                    // The register event is sent only when getIsNewUser() is 1.
                    if (result.getUserInfo().getIsNewUser() == 1) {
                        ExternalAppBridge.sendRegisterEvent(true);
                    }
                } else {
                    // A rejected token is blanked in loginParams, so retryLogin sends it empty.
                    // onTokenExpired runs on the UI thread only while mView is set.
                    if (result instanceof TokenLoginRequest && ((TokenLoginRequest) result).isTokenInvalid()) {
                        loginParams.putString("token", "");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mView != null) {
                                    mView.onTokenExpired();
                                }
                            }
                        });
                    }
                    showToast(result.getMessage());
                    sendEmptyUiMessage(3);
                    ExternalAppBridge.sendLoginEvent(false);
                }
            }
        }).start();
    }

    public interface AccountLoginView {
        void hideLoading();
        void showLoginPage(int type);
        void showVerifyPage(int type);
        void showVerifying();
        void onLoginSucceeded();
        void onLoginFailed();
        void onAccountError();
        void showUsers(List<UserInfo> users, int type);
        void showLoadingDialog();
        void onBindSuccess(String uid, String token);
        void onBindFailed();
        void onTokenExpired();
    }
}
