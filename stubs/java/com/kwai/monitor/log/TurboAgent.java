// Stand-in for the Kuaishou attribution SDK, which is not served: an ad-attribution service is not rebuilt.
// Each call is logged under the tag "TurboAgent".
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

public final class TurboAgent {
    static TurboConfig config;

    public static void init(TurboConfig turboConfig) {
        config = turboConfig;
        Log.i("TurboAgent", "init appId=" + turboConfig.appId + " channel=" + turboConfig.appChannel);
    }

    public static void onRegister() {
        Log.i("TurboAgent", "register");
    }

    public static void onPay(double yuan) {
        Log.i("TurboAgent", "pay " + yuan);
    }

    public static void onGameUpgradeRole(int level) {
        Log.i("TurboAgent", "upgrade_role " + level);
    }

    public static void onAppActive() {
        Log.i("TurboAgent", "app_active oaid=" + (config != null && config.oaidProxy != null ? config.oaidProxy.getOAID() : null));
    }

    public static void onPageResume(Activity activity) {
        Log.i("TurboAgent", "page_resume " + activity.getClass().getSimpleName());
    }

    public static void onPagePause(Activity activity) {
        Log.i("TurboAgent", "page_pause " + activity.getClass().getSimpleName());
    }
}
