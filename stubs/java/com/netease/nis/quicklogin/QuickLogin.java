// Stand-in for the NetEase Yidun one-click login SDK, which is not served: a sign-in service is not rebuilt.
// No carrier can confirm the phone number here, so prefetch and one-click login both end in their error callbacks.
package com.netease.nis.quicklogin;

import android.content.Context;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

public final class QuickLogin {
    private static final QuickLogin INSTANCE = new QuickLogin();
    private static final String UNAVAILABLE = "one-click login is not available";

    public static QuickLogin getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String businessId) {
    }

    public void setDebugMode(boolean debug) {
    }

    public void setUnifyUiConfig(UnifyUiConfig config) {
    }

    public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
        listener.onGetMobileNumberError(null, UNAVAILABLE);
    }

    public void onePass(QuickLoginTokenListener listener) {
        listener.onGetTokenError(null, UNAVAILABLE);
    }

    public void quitActivity() {
    }

    public void clearScripCache(Context context) {
    }
}
