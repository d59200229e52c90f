/*
 * Reads text files shipped with the app, either from assets by name or from res/raw by id. Both
 * paths go through readText, which buffers the whole stream and decodes it as UTF-8. The assets
 * path turns every error into "", while the raw path lets errors reach the caller.
 */
package com.lorvetor.sdk.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取assets和res/raw中的文本文件.
 */
public class RawResourceUtils {

    /**
     * @return assets中文件的内容(UTF-8), 文件不存在或读取失败时为"".
     */
    public static String readFile(Context context, String fileName) {
        try {
            return readText(context.getAssets().open(fileName));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * @return res/raw资源的内容(UTF-8); 资源不存在时抛出异常.
     */
    public static String readRawText(Context context, int resId) throws IOException {
        return readText(context.getResources().openRawResource(resId));
    }

    /**
     * readText owns the stream it is given and closes it whether or not the read succeeds.
     */
    private static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
