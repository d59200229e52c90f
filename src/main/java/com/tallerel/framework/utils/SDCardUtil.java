/*
 * Storage queries over Environment, in bytes, for the internal data partition and the external
 * storage.
 */
package com.tallerel.framework.utils;

import android.os.Environment;

public class SDCardUtil {

    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 内部存储总大小（字节）
     */
    public static long getTotalInternalMemorySize() {
        return Environment.getDataDirectory().getTotalSpace();
    }

    /**
     * 外部存储的可用空间是否不少于 size 字节
     */
    public static boolean hasEnoughSpace(long size) {
        // Unmounted storage gives false before any space is read; usable space is what this app
        // may still write.
        return hasSDCard() && Environment.getExternalStorageDirectory().getUsableSpace() >= size;
    }
}
