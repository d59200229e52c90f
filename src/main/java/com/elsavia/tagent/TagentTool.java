/*
 * Static helpers for the tagent package: time formatting, a cached private storage directory, MD5
 * hex digests, gzip compression, a last-upload timestamp stored in preferences in seconds, and
 * device identifiers that are fetched lazily. The two identifier getters share one lock on
 * TagentInfo.class. Each returns an empty string on its first call while a background task fills
 * the cached field, so callers see the fetched value only on later calls. saveLastUploadTime and
 * getLastUploadTime read and write the same preference key.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.elsavia.thread.ThreadPools;
import com.elsavia.tool.DeviceInfo;
import com.elsavia.tool.GismLogger;
import com.elsavia.tool.PreferencesHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

public final class TagentTool {
    /**
     * Lookup table that maps a nibble value 0 to 15 to its lowercase hex character, used by
     * md5Hex.
     */
    private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * Cached result of getDataDir; it stays null until the directory has been confirmed to exist.
     */
    private static String dataDir;

    private static String utdid = null;
    private static String oaid = null;

    public static String currentTime() {
        return formatTime(System.currentTimeMillis());
    }

    public static String formatTime(long stamp) {
        // A new formatter is built on every call, so no formatter instance is shared between
        // threads; it uses the device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date(stamp));
    }

    public static String getDataDir(Context context) {
        // The path is resolved only while the cache is empty, so a failed attempt is retried on
        // the next call.
        if (TextUtils.isEmpty(dataDir)) {
            try {
                PackageManager manager = context.getPackageManager();
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                // The path ends with a separator, so callers can append a file name directly.
                String dir = info.applicationInfo.dataDir + File.separator + "tagent" + File.separator;
                File file = new File(dir);
                if (!file.exists()) {
                    file.mkdir();
                }
                // The existence check is repeated because mkdir can fail; in that case nothing is
                // cached and the method returns null.
                if (file.exists()) {
                    dataDir = dir;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (LogConfig.enabled) Log.e("TagentTool", e.toString());
            }
        }
        return dataDir;
    }

    public static String md5Hex(String str) {
        String result = "";
        try {
            // A null argument throws NullPointerException here, which is not caught; only the two
            // checked exceptions fall back to the empty result.
            byte[] bytes = str.getBytes("utf-8");
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            bytes = md.digest();
            int j = bytes.length;
            char[] chars = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte b = bytes[i];
                // Each byte becomes two characters, high nibble first, so a 16-byte digest gives
                // 32 characters. The shift and mask remove sign extension: byte 0xA3 (-93) shifted
                // right by 4 and masked with 0xf gives 10, which maps to 'a', and the low nibble 3
                // gives '3'.
                chars[k++] = hexDigits[b >>> 4 & 0xf];
                chars[k++] = hexDigits[b & 0xf];
            }
            result = new String(chars);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static byte[] gzipCompress(byte[] data) {
        byte[] b = null;
        // Null or empty input returns null instead of a gzip stream with no data.
        if (data != null && data.length != 0) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gzipOut = null;
            try {
                gzipOut = new GZIPOutputStream(bos);
                gzipOut.write(data);
                // The stream is closed inside the try so that the gzip trailer is written before
                // bos is read.
                gzipOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    gzipOut.close();
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            b = bos.toByteArray();
        }
        return b;
    }

    private static final String KEY_LAST_UPLOAD = "eeb27eb51b21";

    public static void saveLastUploadTime(Context context) {
        if (context != null) {
            SharedPreferences sp = PreferencesHolder.getPreferences(context);
            SharedPreferences.Editor editor = sp.edit();
            // Stored in whole seconds, not milliseconds.
            editor.putLong(KEY_LAST_UPLOAD, System.currentTimeMillis() / 1000);
            editor.apply();
        }
    }

    public static long getLastUploadTime(Context context) {
        // Without a context the current time in seconds is returned, which makes the last upload
        // look as if it just happened.
        long time = System.currentTimeMillis() / 1000L;
        if (context != null) {
            // Returns -2 if no upload has ever been saved.
            time = PreferencesHolder.getPreferences(context).getLong(KEY_LAST_UPLOAD, -2L);
        }
        return time;
    }

    public static String getUtdid(final Context context) {
        if (null == utdid) {
            synchronized (TagentInfo.class) {
                if (null == utdid) {
                    // The lookup runs on a new thread so the caller is not blocked while
                    // DeviceInfo resolves the value.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            long begin = System.currentTimeMillis();
                            utdid = DeviceInfo.getUtdid(context);
                            GismLogger.log("utdid = " + utdid + " , time cost: " + (System.currentTimeMillis() - begin));
                        }
                    });
                    thread.start();
                    // Setting the field to an empty string marks the fetch as started, so later
                    // calls skip the lock and do not start another thread.
                    utdid = "";
                }

            }
        }
        return utdid;
    }

    public static String getOaid(final Context context) {
        if (null == oaid) {
            synchronized (TagentInfo.class) {
                if (null == oaid) {
                    // Unlike getUtdid, this runs on the shared pool from ThreadPools rather than
                    // on a dedicated thread.
                    ThreadPools.execute(new Runnable() {
                        @Override
                        public void run() {
                            long begin = System.currentTimeMillis();
                            oaid = DeviceInfo.getStoredOpenId(context);
                            GismLogger.log("oaid = " + oaid + " , time cost: " + (System.currentTimeMillis() - begin));
                        }
                    });
                    oaid = "";
                }

            }
        }
        return oaid;
    }
}
