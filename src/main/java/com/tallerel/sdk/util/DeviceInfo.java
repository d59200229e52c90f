/*
 * Collects device, app and environment facts for the SDK: channel ID, model and OS strings, screen
 * size, package and version data, a persistent device UUID, IMEI and emulator heuristics. It also
 * converts money between fen and yuan. Most methods read the shared SdkRuntime context, so that
 * context must be set before they are called. The IMEI reads and the light sensor check first
 * require ConfigManager's protocol agreement. getDeviceKey joins getImei and getDeviceUuid, and
 * isUnsafeEnvironment combines four environment checks.
 */
package com.tallerel.sdk.util;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.tallerel.framework.debug.LogUtil;
import com.tallerel.sdk.api.TalleRelSDK;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.config.AppLifecycleManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DeviceInfo {
    /**
     * Looks up a resource by name in the app's own package and returns 0 when no such resource
     * exists.
     */
    private static int getResourceId(String name, String type, Context context) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Returns "" if the label lookup fails for any reason.
     */
    public static String getAppName(Context context) {
        try {
            Context applicationContext = context.getApplicationContext();
            PackageManager packageManager = applicationContext.getPackageManager();
            return (String) packageManager.getApplicationLabel(applicationContext.getPackageManager().getApplicationInfo(context.getPackageName(), 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Tries the sources in a fixed priority: getTChannelId, then getGDTChannelId, then a marker
     * entry inside the APK, then the raw resource. The first non-empty value wins. The raw step
     * falls back to "10000", so the result is never empty.
     */
    public static String getChannelId() {
        String str = TalleRelSDK.getTChannelId(SdkRuntime.getContext());
        if (!TextUtils.isEmpty(str)) {
            return str;
        }
        String gDTChannelId = TalleRelSDK.getGDTChannelId(SdkRuntime.getContext());
        if (!TextUtils.isEmpty(gDTChannelId)) {
            return gDTChannelId;
        }

        str = getChannelFromApk();

        //如果配置在META-INF
        if (!TextUtils.isEmpty(str)) {
            LogUtil.d("--getChannelIdFromMetaInf. channelId=" + str);
            return str;
        }

        //如果配置在raw目录保存渠道号.
        str = getChannelFromRaw();

        LogUtil.d("--getChannelIdFromRaw. channelId=" + str);

        return str;
    }


    private static String getChannelFromApk() {
        String channelId = "";
        // sourceDir is the path of the installed APK, which is opened here as a zip so its entry
        // names can be scanned.
        String sourceDir = SdkRuntime.getContext().getApplicationInfo().sourceDir;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String name = entry.getName();
                // Only the first matching entry is used, and its name minus the prefix is the
                // channel: "META-INF/xw_channel_abc" gives "abc". On any error the result stays
                // "".
                if (name.contains("META-INF/xw_channel_")) {
                    channelId = name.replace("META-INF/xw_channel_", "");
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return channelId;
    }



    public static String getChannelFromRaw() {

        InputStream inputStream = null;
        BufferedReader reader = null;
        String idString = null;
        try {
            // If no raw resource named xw_channel exists, the ID is 0, openRawResource throws, and
            // the catch yields "10000".
            inputStream = SdkRuntime.getContext().getResources().openRawResource(getResourceId("xw_channel", "raw", SdkRuntime.getContext()));
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            //唯一的非空行是渠道 ID
            ArrayList<String> resultlist = new ArrayList<String>();
            while ((line = reader.readLine()) != null) {
                // Lines of zero length are skipped, but a line holding only spaces still counts as
                // an entry.
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                resultlist.add(line);
            }
            // Exactly one non-empty line is accepted as the channel. Zero lines or several lines
            // give the default "10000".
            if (resultlist.size() == 1) {
                idString = resultlist.get(0);
            } else {
                // 如果文本为空或文本个数大于一则无效
                idString = "10000";
            }

        } catch (Exception e1) {

            e1.printStackTrace();
            idString = "10000";
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e2) {

            }
        }
        return idString;
    }

    public static String getDeviceModel() {
        String deviceModelCheckSpecial = Build.MODEL;
        if (!TextUtils.isEmpty(deviceModelCheckSpecial)) {
            // Keeps only letters, digits, underscore, space and dot, then turns spaces into
            // underscores. Example: "Pixel 7 (US)" becomes "Pixel_7_US".
            deviceModelCheckSpecial = deviceModelCheckSpecial.replaceAll("[^A-Za-z_0-9 .]", "");
            deviceModelCheckSpecial = deviceModelCheckSpecial.replaceAll(" ", "_");
        } else {
            deviceModelCheckSpecial = "";
        }
        return deviceModelCheckSpecial;
    }

    public static int[] getScreenSize() {
        WindowManager wm = (WindowManager) SdkRuntime.getContext().getSystemService(Context.WINDOW_SERVICE);
        // Width comes first and height second. getScreenResolution joins them as "width*height",
        // for example "1080*2340".
        return new int[]{wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight()};
    }

    public static String getScreenResolution() {
        int[] screenSize = getScreenSize();
        return screenSize[0] + "*" + screenSize[1];
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOsVersion() {
        String osVersion = Build.VERSION.RELEASE;
        if (TextUtils.isEmpty(osVersion)) {
            osVersion = "";
        } else {
            // Applies the same sanitizing as getDeviceModel.
            osVersion = osVersion.replaceAll("[^A-Za-z_0-9 .]", "");
            osVersion = osVersion.replaceAll(" ", "_");
        }
        return osVersion;
    }


    public static int getTargetSdkVersion() {
        ApplicationInfo applicationInfo = SdkRuntime.getContext().getApplicationInfo();
        return applicationInfo.targetSdkVersion;
    }

    /**
     * 获取该应用的版本code，对应Gradle中的versionCode 。 如果失败，则返回1000
     */
    public static int getVersionCode() {
        PackageInfo pi = getPackageInfo(SdkRuntime.getContext());
        return pi != null ? pi.versionCode : 1000;
    }

    /**
     * 获取该应用的版本名称，对应Gradle中的versionName。 如果失败，则返回""
     */
    public static String getVersionName() {
        PackageInfo pi = getPackageInfo(SdkRuntime.getContext());
        return pi != null ? pi.versionName : "";
    }

    /**
     * Compares build properties with known emulator values. Any single match returns true, and an
     * exception while reading them returns false.
     */
    public static boolean isEmulator() {
        try {
            if (Build.FINGERPRINT.startsWith("generic")
                    || Build.FINGERPRINT.toLowerCase().contains("vbox")
                    || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                    || Build.MODEL.contains("google_sdk")
                    || Build.MODEL.contains("Emulator")
                    || Build.MODEL.contains("Android SDK built for x86")
                    || Build.MANUFACTURER.contains("Genymotion")
                    || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                    || "google_sdk".equals(Build.PRODUCT)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;

    }


    /**
     * True when the device has no Bluetooth adapter or the adapter reports an empty name. Any
     * exception, such as a denied permission, yields false instead.
     */
    public static boolean isBluetoothNameEmpty() {

        try {
            BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
            if (bluetooth == null) {
                return true;
            }
            if (TextUtils.isEmpty(bluetooth.getName())) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String readCpuInfo() {
        Process process = null;
        BufferedReader reader = null;
        try {
            // Runs cat as a separate process. The lines are joined without separators and
            // lowercased, and any failure returns "".
            String[] cmd = new String[]{"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder pb = new ProcessBuilder(cmd);

            process = pb.start();
            StringBuffer sb = new StringBuffer();
            reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString().toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The process is destroyed on every path, so it does not outlive the read.
            if (process != null) {
                process.destroy();
            }
        }
        return "";

    }

    /**
     * 是否缺少光线传感器
     */
    public static Boolean isLightSensorMissing(Context context) {
        // Before the protocol is agreed, no sensor is queried and the sensor is reported as
        // present.
        if (!ConfigManager.getInstance().isAgreeInProtocol()) {
            return Boolean.FALSE;
        }
        try {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            Boolean result = Boolean.FALSE;
            if (sensor == null) {
                result = Boolean.TRUE;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Boolean.FALSE;
    }

    public static int dpToPx(float dp) {
        Resources res = SdkRuntime.getContext().getResources();
        // Adding 0.5 before truncation rounds positive results to the nearest pixel. Example: 10dp
        // at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * res.getDisplayMetrics().density + 0.5f);
    }

    /**
     * 分转元，
     */
    public static String fenToYuanText(int amount) {

        // valueOf(amount, 2) reads the int as hundredths. 1050 becomes 10.50 and is stripped to
        // "10.5". 1000 becomes 10.00, is stripped to 1E+1 and is printed plainly as "10". 5 gives
        // "0.05".
        String amountYuan = java.math.BigDecimal.valueOf(amount, 2).stripTrailingZeros().toPlainString();
        String newAmountYuan = amountYuan;
        String[] amountSplit = amountYuan.split("\\.");

        if (amountSplit != null && amountSplit.length > 1) {
            int zero = 1;
            String yuan = amountSplit[0];
            String fen = amountSplit[1];
            for (int i = 0; i < fen.length(); i++) {
                if (fen.charAt(i) != '0') {
                    zero = 0;
                    break;
                }
            }
            if (zero == 1) {
                newAmountYuan = yuan;
            }
        }
        return newAmountYuan;
    }


    /**
     * Returns null when the package manager does not know this app's own package.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            pi = null;
        }
        return pi;
    }

    public static String getDeviceUuid(Context context) {
        // The ID is kept in two stores: the default SharedPreferences key "sp_uuid" and
        // SdkStorage. Whichever store holds it is copied into the other, so the ID survives if one
        // store is lost, and the preferences win when both exist. commit() writes synchronously,
        // so the value is stored before the method returns.
        SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(context);

        String uuid = share.getString("sp_uuid", "");
        if (!TextUtils.isEmpty(uuid)) {
            SdkStorage.getInstance().saveUuid(uuid);
            return uuid;
        } else {
            //如果没有 则保存一份到 sp.
            String appUuid = SdkStorage.getInstance().getUuid();
            if (!TextUtils.isEmpty(appUuid)) {
                share.edit().putString("sp_uuid", appUuid).commit();
                return appUuid;
            }

            // When neither store holds an ID, a random UUID with its hyphens removed (32 hex
            // characters) is created and saved to both stores.
            String randomUuid = UUID.randomUUID().toString().replace("-", "");
            share.edit().putString("sp_uuid", randomUuid).commit();
            SdkStorage.getInstance().saveUuid(randomUuid);
            return randomUuid;
        }
    }

    public static long getAvailableStorage() {
        File root = Environment.getDataDirectory();
        StatFs sf = new StatFs(root.getPath());
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        // The product is computed as a long, so large byte counts do not overflow. Example: 4096 *
        // 1,000,000 = 4,096,000,000.
        return blockSize * availCount;
    }

    /**
     * 判断该packageName是否被安装
     */
    public static boolean isPackageInstalled(String packageName) {
        // Any exception from the lookup, including an unknown package, counts as not installed.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        } else {
            try {
                PackageInfo pi = SdkRuntime.getContext().getPackageManager().getPackageInfo(packageName, 0);
                if (pi != null) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    public static boolean isPackageVersionMatch(String packageName, int versionCode) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        } else {
            try {
                // Only NameNotFoundException is caught here. An unknown package returns false,
                // while other exceptions propagate to the caller.
                PackageInfo pi = SdkRuntime.getContext().getPackageManager().getPackageInfo(packageName, 0);
                if (pi != null) {
                    return versionCode == pi.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return false;
    }

    //设备必须持有android.Manifest.permission#READ_PHONE_STATE权限,不能在后台
    public static String getImei(Context context) {
        String imei = "";
        // Reads the IMEI only when the protocol is agreed, READ_PHONE_STATE is granted and the app
        // is in the foreground. Otherwise it returns "".
        if (ConfigManager.getInstance().isAgreeInProtocol() && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && AppLifecycleManager.getInstance().isAppInForeground()) {

            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();

            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null result, the literal text "null" and a failed read all become "".
            if (imei != null && !"null".equalsIgnoreCase(imei)) {
                return imei;
            }
            return "";

        }

        return imei;
    }

    public static String formatAmount(long amount) {
        String sign = "";

        if (amount < 0) {
            sign = "-";
        }

        amount = Math.abs(amount);

        // Splits the absolute value into yuan and two-digit fen. Example: -1205 gives the sign
        // "-", 12 and "05", so "-12.05"; 7 gives "0.07".
        long vYuan = amount / 100;
        long vFen = amount % 100;
        String vFen_s;
        if (vFen > 9) {
            vFen_s = String.valueOf(vFen);
        } else {
            vFen_s = "0" + vFen;
        }

        return sign + vYuan + "." + vFen_s;
    }

    public static int yuanToFen(String yuan) {
        if (TextUtils.isEmpty(yuan)) {
            return 0;
        }
        LogUtil.d("changYuanToFen", "yuan = " + yuan);
        int fen = 0;
        try {
            // Fractional digits beyond two are dropped, not rounded. "12.345" has len 4 and gives
            // 1234, "12.3" has len 2 and gives 30 cents for 1230, and "12." gives 1200. For ".5"
            // the empty integer part fails to parse, so the method returns 0.
            if (yuan.contains(".")) {
                int index = yuan.indexOf(".");
                int len = (yuan.length() - index);
                int cent = 0;
                if (len > 2) {//至少两位小数
                    cent = Integer.valueOf(yuan.substring(index + 1, index + 3));
                } else if (len > 1) {
                    cent = Integer.valueOf(yuan.substring(index + 1, index + 2)) * 10;
                }
                fen = Integer.valueOf(yuan.substring(0, index)) * 100 + cent;
            } else {
                fen = Integer.valueOf(yuan) * 100;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.d("changYuanToFen", "fen = " + fen);
        return fen;
    }

    //For deprecated imei
    public static String getImeiCompat(Context context) {
        String imei = "";
        if (ConfigManager.getInstance().isAgreeInProtocol() && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && AppLifecycleManager.getInstance().isAppInForeground()) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Both branches look up getDeviceId(int) by reflection and query slot index 1. A
                // missing method or a failed call is caught and leaves "".
                if (Build.VERSION.SDK_INT < 23) {
                    Class<?> c = tm.getClass();
                    java.lang.reflect.Method m = c.getMethod("getDeviceId", new Class[]{int.class});
                    imei = (String) (m.invoke(tm, 1));
                } else {
                    Class<?> c = tm.getClass();
                    java.lang.reflect.Method m = c.getMethod("getDeviceId", new Class[]{int.class});
                    imei = (String) (m.invoke(tm, 1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (imei != null && !"null".equalsIgnoreCase(imei)) {
                return imei;
            }
            return "";
        }
        return imei;
    }

    /**
     * 获取设备key,作为关键字. 由 IMEI 和 UUID 拼接而成
     */
    public static synchronized String getDeviceKey(Context context) {
        String imei = DeviceInfo.getImei(context);
        String uuid = DeviceInfo.getDeviceUuid(context);
        return imei + "-" + uuid;
    }

    /**
     * 判断是不是不安全环境. 是否是模拟器.主要判断蓝牙名称,光线传感器,模拟器特征,Cpu是否x86
     *
     * @return boolean
     */
    public static boolean isUnsafeEnvironment(Context context) {
        // The checks short-circuit in this order, so the cpuinfo process starts only when the
        // earlier checks all return false.
        return DeviceInfo.isBluetoothNameEmpty()
                || DeviceInfo.isLightSensorMissing(context)
                || DeviceInfo.isEmulator()
                || DeviceInfo.isX86Cpu();
    }

    /**
     * 判断是否是X86 CPU
     *
     * @return boolean
     */
    public static boolean isX86Cpu() {
        String cpuInfo = DeviceInfo.readCpuInfo();
        if (cpuInfo == null) {
            return false;
        }
        // Matches "intel" or "amd" anywhere in the lowercased cpuinfo text. An empty read gives
        // false.
        if (cpuInfo.contains("intel") || cpuInfo.contains("amd")) {
            return true;
        }
        return false;
    }


}
