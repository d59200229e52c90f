/*
 * Writes debug messages to Logcat under a default tag, enabled either by the static flag or by a
 * marker file on external storage. printLog splits long messages so that each Log.d call gets at
 * most 4000 characters.
 */
package com.tallerel.framework.debug;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.tallerel.framework.utils.FileUtil;

public class LogUtil {
    private static final String TAG = "TalleRel";


    private static boolean sIsDebug = false;

    public static boolean isDebug() {
        return sIsDebug;
    }

    public static void setDebug(boolean debug) {
        sIsDebug = debug;
    }

    public static void d(String msg) {
        d(null, msg);
    }

    public static void d(String tag, String msg) {
        // When the flag is off, the marker file is checked again on every call.
        if (LogUtil.sIsDebug || isDebugHack()) {
            // The fixed TAG is used when no tag is given.
            printLog(tag, msg);
        }
    }

    //存储卡上存在调试标记文件时开启日志
    private static boolean isDebugHack() {
        try {
            String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
            String sdcardDir = sdcard + "/Android/TalleRelDir/config/";

            String debugFlagFile = sdcardDir + "debug";
            return FileUtil.isFileExist(debugFlagFile);
        } catch (Exception e) {
        }
        return false;
    }

    private static void printLog(String tag, String msg) {
        // Null or empty messages are dropped.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        String ltag;
        if (TextUtils.isEmpty(tag)) {
            ltag = TAG;
        } else {
            ltag = tag;
        }

        int LOG_MAXLENGTH = 4000;
        if (msg.length() > LOG_MAXLENGTH) {
            // A 9000-character message logs characters 0–3999, then 4000–7999, then 8000–8999
            // through the else branch.
            for (int i = 0; i < msg.length(); i += LOG_MAXLENGTH) {
                if (i + LOG_MAXLENGTH < msg.length()) {
                    Log.d(ltag, msg.substring(i, i + LOG_MAXLENGTH));
                } else {
                    Log.d(ltag, msg.substring(i));
                }
            }
        } else {
            Log.d(ltag, msg);
        }
    }
}
