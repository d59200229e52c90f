package com.elsavia.util;

import android.os.Environment;

public final class StorageUtil {
    /**
     * The shared storage root, which outlives the app's own data.
     */
    public static String getRootDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
