package com.baidu.mobads.action.d;

import android.content.Context;

/**
 * The first-run time in seconds, kept in the app's preferences; 0 before it is saved.
 */
final class FirstRunStore {
    private static final String PREFS = "mobads_action";
    private static final String KEY_FIRST_RUN = "first_run";

    static long getFirstRun(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(KEY_FIRST_RUN, 0L);
    }

    static void saveFirstRun(Context context, long seconds) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(KEY_FIRST_RUN, seconds).apply();
    }
}
