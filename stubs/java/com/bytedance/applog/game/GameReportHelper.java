// Stand-in for the ByteDance AppLog game events (not served): each event is logged under the tag "AppLog".
package com.bytedance.applog.game;

import android.util.Log;

public final class GameReportHelper {
    public static void onEventRegister(String method, boolean success) {
        Log.i("AppLog", "register method=" + method + " success=" + success);
    }

    public static void onEventLogin(String method, boolean success) {
        Log.i("AppLog", "login method=" + method + " success=" + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel, String currency, boolean success, int amount) {
        Log.i("AppLog", "purchase " + type + "/" + name + "/" + id + " x" + num + " " + channel + " " + currency + amount + " success=" + success);
    }

    public static void onEventUpdateLevel(int level) {
        Log.i("AppLog", "update_level " + level);
    }
}
