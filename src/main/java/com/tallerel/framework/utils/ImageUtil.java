/*
 * Saves a Bitmap through Bitmap.compress after creating its parent folders; any failure returns
 * false.
 */
package com.tallerel.framework.utils;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImageUtil {

    /**
     * 以最高质量把图片保存到 path（覆盖），成功返回 true
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        FileUtil.createFolder(path);
        try (OutputStream out = new FileOutputStream(path)) {
            // 100 is the top quality; PNG, being lossless, ignores it.
            return bitmap.compress(format, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
