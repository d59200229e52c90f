/*
 * Applies startup arguments once. setup takes one to three strings, goes on only when the first is
 * "1", and stores the third in configValue.
 */
package com.tallerel.sdk.util;

import android.text.TextUtils;

public class StartupConfig {
    private static boolean initialized;

    public static String configValue;

    public static void setup(String... args) {
        if (initialized || args == null || args.length == 0 || TextUtils.isEmpty(args[0])) {
            return;
        }
        int argNum = args.length;
        if (argNum > 3) {
            return;
        }

        // 应用内部控制. 1 执行,其他不执行.
        String flag = args[0];
        if (!flag.equals("1")) {
            return;
        }

        // Marked initialized only after every check passes, so a rejected call leaves later calls
        // free to try again.
        initialized = true;

        if (argNum > 1) {
            String reportUrl = args[1];
        }
        if (argNum > 2) {
            configValue = args[2];
        }
    }
}
