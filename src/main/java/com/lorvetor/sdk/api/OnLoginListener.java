/*
 * Success brings a UserInfo; failure brings only a message, with no error code.
 */
package com.lorvetor.sdk.api;

import com.lorvetor.sdk.bridge.UserInfo;

/**
 * 登录回调, 由CallbackNotifier在主线程中通知.
 */
public interface OnLoginListener {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed(String message);
}
