/*
 * Static helpers for device and app details. They read the Android release, the model name, the
 * CPU "Hardware" line from /proc/cpuinfo, manifest meta-data values, and the app's version name
 * and code through MyApplication's context. toMD5 produces a lower-case hex digest. ImgTask runs
 * drawTextToBitmap on a background thread and passes the returned string to an IImgSaveLisener on
 * the main thread. The meta-data getters return an empty string when the package lookup fails.
 */
package com.ralvenor.huanling.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.ralvenor.huanling.application.MyApplication;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SystemUtil {

    /**
     * 获取系统版本信息
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }


    /**
     * 获取系统型号
     */
    public static String getSystemModel() {
        String model = Build.MODEL;
        // Removes every space, for example "Model X 2" becomes "ModelX2".
        model = model.replaceAll(" ", "");
        return model;
    }



    /**
     * 获取cpu型号
     */
    public static String getCpuName() {
        // Scans the file line by line and stops at the first line containing "Hardware". It
        // returns the text after the first colon, leading space included, so "Hardware : abc"
        // gives " abc". It returns null when there is no value, when no such line exists, or on
        // any read error, and the finally block always closes the reader.
        BufferedReader bufferedReader = null;
        try {
            FileReader fileReader = new FileReader("/proc/cpuinfo");
            bufferedReader = new BufferedReader(fileReader);
            String nameProcessor = bufferedReader.readLine();
            while (nameProcessor != null) {
                if (nameProcessor.contains("Hardware")) {
                    String[] array = nameProcessor.split(":");
                    // split drops trailing empty strings, so a line ending in ":" also gives
                    // length 1 and returns null.
                    if (array.length == 1) {
                        return null;
                    }
                    return array[1];
                }
                nameProcessor = bufferedReader.readLine();
            }
            bufferedReader.close();
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }


    /**
     * If MD5 is unavailable, the current time in milliseconds is returned instead of a digest.
     */
    private static String toMD5(String plainText) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return String.valueOf(System.currentTimeMillis());
        }
        // getBytes uses the platform's default charset, so non-ASCII input can hash differently on
        // different devices.
        byte[] b = md5.digest(plainText.getBytes());
        StringBuilder sb = new StringBuilder();
        for (int offset = 0; offset < b.length; offset++) {
            int i = b[offset];
            // Turns the signed byte into 0–255 and pads values below 16, so 0x0a becomes "0a" and
            // the result is always 32 hex characters.
            if (i < 0)
                i += 256;
            if (i < 16)
                sb.append(0);
            sb.append(Integer.toHexString(i));
        }
        return sb.toString();
    }


    public static String getId(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key gives the text "null", not an empty string.
            return String.valueOf(appInfo.metaData.get(key));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }

    }

    public static String getAppVersionName() {
        // 当前应用的版本名称
        String versionName = "1.0.0";
        try {
            Context context = MyApplication.getAppContext();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;

        } catch (Exception e) {
            Log.e("LYG-VersionInfo", "Exception", e);
        }
        return versionName;

    }

    public static int getAppVersionCode() {
        // Stays 0 if the package lookup throws.
        int versionCode = 0;
        try {
            Context context = MyApplication.getAppContext();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            Log.e("LYG-VersionInfo", "Exception", e);
        }
        return versionCode;

    }

    public static String getCpsId(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Same lookup as getId with the fixed key "CPS_ID"; an absent key gives "null".
            return String.valueOf(appInfo.metaData.get("CPS_ID"));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }

    }

    public static String getGameUrl(Context context) {
            try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Same lookup as getId with the fixed key "GAME_URL".
            return String.valueOf(appInfo.metaData.get("GAME_URL"));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }

    }

    public interface IImgSaveLisener {

        void savePath(String path);

    }

    public static String drawTextToBitmap(Context context, int gResId, String acc, String pwd) {

        return "";
    }

    /**
     * The values given to the constructor are the only inputs. The Integer parameters passed to
     * execute are ignored.
     */
    public static class ImgTask extends AsyncTask<Integer, String, String> {

        private Context context;
        private int gResId;
        private String acc, pwd;

        /**
         * Must be set before the task finishes; otherwise onPostExecute finds no listener and
         * drops the result.
         */
        public void setListener(IImgSaveLisener lisener) {
            this.lisener = lisener;
        }

        private IImgSaveLisener lisener;

        public ImgTask(Context context, int gResId, String acc, String pwd) {
            this.context = context;
            this.gResId = gResId;
            this.acc = acc;
            this.pwd = pwd;
        }

        @Override
        protected String doInBackground(Integer... integers) {
            return drawTextToBitmap(context, gResId, acc, pwd);
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread with the string that doInBackground returned.
            if (lisener != null) {
                lisener.savePath(s);
            }
        }
    }
}
