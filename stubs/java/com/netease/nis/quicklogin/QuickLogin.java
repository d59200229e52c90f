// Stand-in for the NetEase Yidun one-click login SDK, which is not served: a sign-in service is not rebuilt.
// The carrier's part is played by the device's own SIM: with a ready SIM whose number the device
// knows (TelephonyManager line 1), prefetch hands out the masked number and one-click login a
// token pair, the access code carrying that number in Base64 for the game server to read; without
// one, both end in their error callbacks. No login page is shown.
package com.netease.nis.quicklogin;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class QuickLogin {
    private static final QuickLogin INSTANCE = new QuickLogin();
    private Context context;
    private String businessId;
    private String prefetchedNumber;

    public static QuickLogin getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String businessId) {
        this.context = context.getApplicationContext();
        this.businessId = businessId;
    }

    public void setDebugMode(boolean debug) {
    }

    public void setUnifyUiConfig(UnifyUiConfig config) {
    }

    public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
        String number = simNumber();
        if (number == null) {
            listener.onGetMobileNumberError(null, "no phone number on this device");
            return;
        }
        prefetchedNumber = number;
        listener.onGetMobileNumberSuccess(newToken(), number.substring(0, 3) + "****" + number.substring(number.length() - 4));
    }

    public void onePass(QuickLoginTokenListener listener) {
        String number = simNumber();
        if (prefetchedNumber == null || !prefetchedNumber.equals(number)) {
            listener.onGetTokenError(null, "prefetch the number first");
            return;
        }
        listener.onGetTokenSuccess(newToken(), Base64.encodeToString(number.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }

    public void quitActivity() {
    }

    public void clearScripCache(Context context) {
        prefetchedNumber = null;
    }

    private String newToken() {
        return businessId + "." + UUID.randomUUID().toString().replace("-", "");
    }

    /** The ready SIM's number (at least 7 digits), or null. */
    private String simNumber() {
        if (context == null) {
            return null;
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String number = telephony.getSimState() == TelephonyManager.SIM_STATE_READY ? telephony.getLine1Number() : null;
            return TextUtils.isEmpty(number) || number.length() < 7 ? null : number;
        } catch (SecurityException e) {
            return null;
        }
    }
}
