// Stand-in for the Tencent GDT user-action SDK, which is not served: an ad-attribution service is not rebuilt.
// Each call is logged under the tag "GDTAction".
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public final class GDTAction {
    public static void init(Context context, String userActionSetId, String secretKey) {
        Log.i("GDTAction", "init setId=" + userActionSetId);
    }

    public static void logAction(String actionType) {
        Log.i("GDTAction", actionType);
    }

    public static void logAction(String actionType, JSONObject params) {
        Log.i("GDTAction", actionType + " " + params);
    }
}
