/*
 * Forwards the game's logout request to XwSDK and calls the game's ILogOutListener once the SDK
 * reports the logout; the Bundle the SDK passes is dropped.
 */
package com.ixlerex.tzchannellibrary.channelsdk;

import android.app.Activity;
import android.os.Bundle;

import com.ixlerex.tzchannellibrary.channelsdk.listener.ILogOutListener;
import com.lorvetor.sdk.api.OnLogoutListener;
import com.lorvetor.sdk.api.XwSDK;

public class SDKLogOut {
    public static void ucSdkLogout(Activity activity, final ILogOutListener listener) {
        XwSDK.logout(activity, new OnLogoutListener() {
            @Override
            public void onLogout(Bundle data) {
                listener.LogOutListener();
            }
        });
    }
}
