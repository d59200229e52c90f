// Stand-in for the Baidu OCPC action SDK, which is not served: an ad-attribution service is not rebuilt.
// It hands the context to SdkContext and logs each call under the tag "BaiduAction".
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public final class BaiduAction {
    public static void setPrintLog(boolean print) {
    }

    public static void init(Context context, long userActionSetId, String appSecretKey) {
        SdkContext.getInstance().setContext(context);
        Log.i("BaiduAction", "init setId=" + userActionSetId);
    }

    public static void setActivateInterval(Context context, int days) {
    }

    public static void setPrivacyStatus(int status) {
    }

    public static void logAction(String type) {
        Log.i("BaiduAction", type);
    }

    public static void logAction(String type, JSONObject params) {
        Log.i("BaiduAction", type + " " + params);
    }

    public static void setOaid(String oaid) {
        Log.i("BaiduAction", "oaid " + oaid);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
