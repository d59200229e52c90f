// Stand-in for the iQiyi QiLin attribution SDK, which is not served: an ad-attribution service is not rebuilt.
// Each call is logged under the tag "QiLinTrans".
package com.iqiyi.qilin.trans;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public final class QiLinTrans {
    public static void setDebug(TransParam.LogLevel level, boolean debug, String tag) {
    }

    public static void init(Context context, String appId, String channel, String oaid) {
        Log.i("QiLinTrans", "init appId=" + appId + " channel=" + channel + " oaid=" + oaid);
    }

    public static void uploadTrans(String type, JSONObject params) {
        Log.i("QiLinTrans", type + " " + params);
    }

    public static void onResume() {
        Log.i("QiLinTrans", "resume");
    }

    public static void onDestroy() {
        Log.i("QiLinTrans", "destroy");
    }
}
