/*
 * Sends debug messages to the Android log under the tag BaiduAction.
 */
package com.baidu.mobads.action.d;

import android.util.Log;

final class Logger {
    static void log(String msg) {
        Log.d("BaiduAction", msg);
    }
}
