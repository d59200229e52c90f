package com.ixlerex.tzchannellibrary.channelsdk;

import android.app.Activity;

import com.ixlerex.tzchannellibrary.channelsdk.listener.ILoginListener;
import com.lorvetor.sdk.api.OnLoginListener;
import com.lorvetor.sdk.api.XwSDK;
import com.lorvetor.sdk.bridge.UserInfo;

public class SDKLogin {
    /**
     * The SDK's user id, token and user name reach the listener as uid, token and userData.
     * A failure carries the SDK's message and code -1, since the SDK gives no code.
     */
    public static void ucSdkLogin(Activity activity, final ILoginListener listener) {
        XwSDK.login(activity, new OnLoginListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                listener.LoginSuccess(userInfo.getUserId(), userInfo.getToken(), userInfo.getUserName());
            }

            @Override
            public void onLoginFailed(String message) {
                listener.LoginFail(message, -1);
            }
        });
    }
}
