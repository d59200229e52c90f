package com.lorvetor.sdk.pay;

import android.content.Context;

import com.lorvetor.sdk.util.FileUtils;

import java.io.File;

/**
 * Folders of the SDK, under the app's external files dir (its files dir when there is none).
 * BASE_PATH also holds the flag files "debug", "stackTrace" and "speedhack" that DebugLog checks.
 */
public class PathConfig {
    public static String BASE_PATH;
    public static String payCacheDir;
    public static String diskCachePath;
    public static String uuidCachePath;

    public static void init(Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        BASE_PATH = root.getAbsolutePath() + "/xwsdk/";
        payCacheDir = BASE_PATH + "pay/";
        diskCachePath = BASE_PATH + "cache/";
        uuidCachePath = BASE_PATH + "uuid/";
    }

    /**
     * Creates the folders when their creation was put off until privacy consent.
     */
    public static void initFolders() {
        initSystemFolder();
    }

    public static void initSystemFolder() {
        if (BASE_PATH == null) {
            return;
        }
        FileUtils.createDirectory(BASE_PATH);
        FileUtils.createDirectory(payCacheDir);
    }
}
