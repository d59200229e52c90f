// Stand-in for the TapTap login SDK, which is not served: a sign-in service is not rebuilt.
// No TapTap account can sign in here: nobody is ever logged in, and a login attempt ends in onLoginError.
package com.taptap.sdk;

import android.app.Activity;
import android.content.Context;

public final class TapLoginHelper {
    private static TapLoginResultCallback callback;

    public static void init(Context context, String clientId) {
    }

    public static void registerLoginCallback(TapLoginResultCallback resultCallback) {
        callback = resultCallback;
    }

    public static void unregisterLoginCallback() {
        callback = null;
    }

    public static void startTapLogin(Activity activity, String... permissions) {
        if (callback != null) {
            AccountGlobalError error = new AccountGlobalError();
            error.setMessage("TapTap login is not available");
            callback.onLoginError(error);
        }
    }

    public static void logout() {
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public interface TapLoginResultCallback {
        void onLoginSuccess(AccessToken token);

        void onLoginCancel();

        void onLoginError(AccountGlobalError error);
    }
}
