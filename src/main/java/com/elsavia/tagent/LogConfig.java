package com.elsavia.tagent;

import android.util.Log;

/**
 * Debug switch of the agent: its logs and the upload counters under tagent_monitor.
 */
public final class LogConfig {
    public static volatile boolean enabled = false;

    /**
     * Turns debugging on when the "TagentManager" log tag is loggable at DEBUG
     * (adb shell setprop log.tag.TagentManager DEBUG).
     */
    public static void init() {
        enabled = Log.isLoggable("TagentManager", Log.DEBUG);
    }
}
