// Stand-in for the ByteDance AppLog SDK, which is not served: an ad-attribution service is not rebuilt.
// It records the init and logs each call under the tag "AppLog"; no OAID is ever found, so the observer is kept but not called.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public final class AppLog {
    static InitConfig config;
    static IOaidObserver oaidObserver;

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        log("init appId=" + initConfig.appId + " channel=" + initConfig.channel);
    }

    public static String getSdkVersion() {
        return "stand-in";
    }

    public static void setUserUniqueID(String id) {
        log("setUserUniqueID " + id);
    }

    public static void setOaidObserver(IOaidObserver observer) {
        oaidObserver = observer;
    }

    static void log(String msg) {
        Log.i("AppLog", msg);
        if (config != null && config.logEnable && config.logger != null) {
            config.logger.log(msg, null);
        }
    }
}
