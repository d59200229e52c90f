package com.lorvetor.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * User agreement and privacy policy addresses, read at application start from
 * assets/xw_sdk_extra_params.cfg (userUrl, privateUrl). The privacy dialog is shown only when
 * both are configured.
 */
public class AgreementUtils {
    private static String userAgreementUrl;
    private static String privacyPolicyUrl;

    public static void checkAgreement(Context context) {
        try {
            JSONObject json = new JSONObject(RawResourceUtils.readFile(context, "xw_sdk_extra_params.cfg"));
            userAgreementUrl = json.optString("userUrl", "");
            privacyPolicyUrl = json.optString("privateUrl", "");
        } catch (Exception e) {
            userAgreementUrl = "";
            privacyPolicyUrl = "";
        }
        DebugLog.log("AgreementUtils.checkAgreement->hasPrivacyAgreement=" + hasPrivacyAgreement());
    }

    public static boolean hasPrivacyAgreement() {
        return !TextUtils.isEmpty(userAgreementUrl) && !TextUtils.isEmpty(privacyPolicyUrl);
    }

    public static String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public static String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }
}
