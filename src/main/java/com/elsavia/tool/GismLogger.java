/*
 * Sends debug messages to the Android log, under the tag "Gism" unless the caller supplies
 * another.
 */
package com.elsavia.tool;

import android.util.Log;

public final class GismLogger {
    private static final String TAG = "Gism";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
