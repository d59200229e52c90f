/*
 * Collects device, app and network attributes through static helpers, most of which take the
 * shared context from SdkContext instead of a parameter. Most lookups catch their own failures and
 * return a default such as null, an empty string or 0. The IMEI is cached in a static field once a
 * read succeeds. Carrier and network codes are derived by mapping the subscriber ID prefix and the
 * active connection type onto small integers. The first-run timestamp is persisted through
 * FirstRunStore and created lazily the first time it is requested.
 */
package com.baidu.mobads.action.d;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;

import com.baidu.mobads.action.SdkContext;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DeviceInfo {
    /**
     * Holds the IMEI once a read has produced it; while it stays empty, getImei repeats the
     * telephony lookup on every call.
     */
    private static String cachedImei = null;

    /**
     * Maps subscriber ID prefixes to carrier codes 1, 2 or 3. Every prefix is five characters long
     * and distinct, so at most one can match a given ID, and HashMap iteration order cannot change
     * the result.
     */
    private static final Map<String, Integer> carrierTypes = new HashMap<String, Integer>() {
        {
            put("46000", 1);
            put("46002", 1);
            put("46007", 1);
            put("46008", 1);
            put("46001", 2);
            put("46006", 2);
            put("46009", 2);
            put("46003", 3);
            put("46005", 3);
            put("46011", 3);
        }
    };

    /**
     * Returns the cached IMEI, calling TelephonyManager only when the cache is empty and
     * PermissionUtils allows it; a refused or failed read leaves the cache unchanged, so the
     * result can be null until a later call succeeds.
     */
    public static String getImei() {
        if (StringUtils.isEmpty(cachedImei)) {
            Context context = SdkContext.getInstance().getContext();
            boolean defaultAllowed = true;
            if (PermissionUtils.checkPermission(context, defaultAllowed)) {
                try {
                    cachedImei = ((TelephonyManager) context.getSystemService("phone")).getDeviceId();
                } catch (Exception e) {
                    Logger.log("Get imei encounter error: " + e.getMessage());
                }
            }
        }
        return cachedImei;
    }

    /**
     * Reads versionName from this package's PackageInfo; any failure is swallowed and null is
     * returned.
     */
    public static String getAppVersionName(Context context) {
        String versionName = null;
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo pInfo = pm.getPackageInfo(packageName, 0);
            versionName = pInfo.versionName;
        } catch (Throwable ee) {
        }
        return versionName;
    }

    /**
     * Finds the interface whose name matches case-insensitively and builds a string from its
     * hardware address bytes. It stops at the first match and returns null when that interface has
     * no hardware address, when no interface matches, or when enumeration throws.
     */
    private static String getInterfaceMac(String iface) {
        String macFromShell = null;
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces != null && networkInterfaces.hasMoreElements()) {
                NetworkInterface eth = networkInterfaces.nextElement();
                if (eth.getName().equalsIgnoreCase(iface)) {
                    byte[] macAddress = eth.getHardwareAddress();
                    if (macAddress == null) {
                        break;
                    }
                    StringBuilder sb = new StringBuilder();
                    for (byte addr : macAddress) {
                        sb.append(String.format("", addr));
                    }
                    // Drops the final character of the built string; the length check avoids an
                    // exception when nothing was appended.
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    macFromShell = sb.toString();
                    break;
                }
            }
        } catch (Throwable t) {
            Logger.log("Get Hardware Address exception: " + t.getMessage());
        }
        return macFromShell;
    }

    /**
     * Walks the interfaces and their addresses in enumeration order and returns the first address
     * that is neither loopback nor link-local and belongs to the requested family. For example,
     * "2001:db8::a%wlan0" becomes "2001:DB8::A". Returns null when nothing matches, or when
     * enumeration throws and the exception is caught.
     */
    public static String getIpAddress(boolean useIpv4) {
        try {
            for (NetworkInterface netInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress inetAddress : Collections.list(netInterface.getInetAddresses())) {
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        if (useIpv4) {
                            if (inetAddress instanceof Inet4Address) {
                                return inetAddress.getHostAddress();
                            }
                        } else if (inetAddress instanceof Inet6Address) {
                            String hostAddress;
                            Locale locale;
                            String addr = inetAddress.getHostAddress();
                            // strip the scope id suffix ("%iface")
                            int delim = addr.indexOf('%');
                            if (delim < 0) {
                                hostAddress = addr;
                                locale = Locale.US;
                            } else {
                                hostAddress = addr.substring(0, delim);
                                locale = Locale.US;
                            }
                            // Locale.US makes the upper-casing independent of the device locale.
                            return hostAddress.toUpperCase(locale);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Logger.log("get IP address error: " + ex.getMessage());
        }
        return null;
    }

    /**
     * Returns 0 when the package lookup fails, so 0 also means unknown.
     */
    public static int getAppVersionCode(Context mContext) {
        int versionCode = 0;
        try {
            PackageManager pm = mContext.getPackageManager();
            String packageName = mContext.getPackageName();
            PackageInfo pInfo = pm.getPackageInfo(packageName, 0);
            versionCode = pInfo.versionCode;
        } catch (Throwable ee) {
        }
        return versionCode;
    }

    /**
     * Returns an empty string when the SDK context is unavailable or the call throws.
     */
    public static String getPackageName() {
        String packageName = "";
        try {
            Context context = SdkContext.getInstance().getContext();
            packageName = context.getPackageName();
        } catch (Throwable e) {
            Logger.log("Get package name encountered exception: " + e.getMessage());
        }
        return packageName;
    }

    /**
     * Reads "android_id" through Settings.System; null means the read failed or no value exists.
     */
    public static String getAndroidId() {
        String androidId = null;
        try {
            androidId = Settings.System.getString(SdkContext.getInstance().getContext().getApplicationContext().getContentResolver(), "android_id");
        } catch (Throwable e) {
            Logger.log("Get Android id encounter exception: " + e.getMessage());
        }
        return androidId;
    }

    /**
     * The label is cast to String, so a label that is not a String throws, is caught, and leaves
     * the empty default.
     */
    public static String getAppName(Context context) {
        String applicationName = "";
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Throwable ee) {
        }
        return applicationName;
    }

    /**
     * Returns the pixel width and height. From API 17 it uses getRealMetrics, which counts the
     * full display area; older versions use getMetrics. Without a WindowManager, the fresh
     * DisplayMetrics still holds its default values of 0, so (0, 0) is returned.
     */
    public static Pair<Integer, Integer> getScreenSize(Context context) {
        int width;
        int height;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager w = (WindowManager) context.getSystemService("window");
        if (w != null) {
            int version = Build.VERSION.SDK_INT;
            Display d = w.getDefaultDisplay();
            if (version >= 17) {
                d.getRealMetrics(dm);
            } else {
                d.getMetrics(dm);
            }
        }
        width = dm.widthPixels;
        height = dm.heightPixels;
        return new Pair(Integer.valueOf(width), Integer.valueOf(height));
    }

    /**
     * Returns the code of the prefix that starts the subscriber ID, or 0 when the ID is empty,
     * unreadable or unmatched. For example, an ID beginning "46001" yields 2.
     */
    public static Integer getCarrierCode() {
        Integer carrier = 0;
        try {
            String operator = getSubscriberId();
            if (!StringUtils.isEmpty(operator)) {
                for (Map.Entry<String, Integer> carType : carrierTypes.entrySet()) {
                    if (operator.startsWith(carType.getKey())) {
                        carrier = carType.getValue();
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            Logger.log("Get carrier encounter exception: " + e.getMessage());
        }
        return carrier;
    }

    /**
     * Encodes the active connection as an integer: 0 for no network or an unavailable one, 100 for
     * Wi-Fi, 101 for Ethernet, and 1 for other types. Mobile connections become 2, 3 or 4
     * according to their TelephonyManager subtype group; for example, subtype 13
     * (NETWORK_TYPE_LTE) gives 4.
     */
    public static int getNetworkType() {
        int netType = 1;
        NetworkInfo networkInfo = getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isAvailable()) {
            netType = 0;
        } else {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = 100;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (networkInfo.getSubtype()) {
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                    case 16:
                        netType = 2;
                        break;
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                    case 17:
                        netType = 3;
                        break;
                    case 13:
                    case 18:
                        netType = 4;
                        break;
                    default:
                        // Subtypes not listed above are matched by name; a match gives 3, and
                        // anything else keeps the initial 1.
                        String subtypeName = networkInfo.getSubtypeName();
                        if (subtypeName.equalsIgnoreCase("TD-SCDMA") || subtypeName.equalsIgnoreCase("") || subtypeName.equalsIgnoreCase("")) {
                            netType = 3;
                            break;
                        }
                }
            }
            // Checked on its own after the Wi-Fi and mobile branches, and it only changes the
            // result when the type is Ethernet.
            if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                netType = 101;
            }
        }
        return netType;
    }

    /**
     * Returns the first-run time in whole seconds, for example 5,000 ms gives 5. A stored value of
     * 0 or less counts as unset and is replaced with the current time and saved, so later calls
     * return the same value.
     */
    public static long getFirstRunTime(Context context) {
        long value = FirstRunStore.getFirstRun(context);
        if (value <= 0) {
            value = System.currentTimeMillis() / 1000;
            FirstRunStore.saveFirstRun(context, value);
        }
        return value;
    }

    /**
     * Prefers the address reported by WifiManager and falls back to the wlan0 interface when that
     * address is empty.
     */
    public static String getMacAddress() {
        String macAddress = null;
        try {
            macAddress = getWifiMacAddress();
            if (StringUtils.isEmpty(macAddress) || "".equals(macAddress)) {
                macAddress = getInterfaceMac("wlan0");
            }
        } catch (Throwable e) {
            Logger.log("Get Android id encounter exception: " + e.getMessage());
        }
        return macAddress;
    }

    /**
     * Called only for its side effect, so the first-run time is recorded now rather than on a
     * later read.
     */
    public static void initFirstRunTime(Context context) {
        getFirstRunTime(context);
    }

    /**
     * Uses the same PermissionUtils gate as getImei; returns null when that gate refuses or the
     * call throws.
     */
    private static String getSubscriberId() {
        String operator = null;
        try {
            Context context = SdkContext.getInstance().getContext();
            boolean defaultAllowed = true;
            if (PermissionUtils.checkPermission(context, defaultAllowed)) {
                operator = ((TelephonyManager) context.getSystemService("phone")).getSubscriberId();
            }
        } catch (Throwable e) {
            Logger.log("Get operator encounter exception: " + e.getMessage());
        }
        return operator;
    }

    /**
     * A result of 0 is PackageManager.PERMISSION_GRANTED. Without ACCESS_NETWORK_STATE, or on any
     * error, this returns null, which getNetworkType treats as no network.
     */
    private static NetworkInfo getActiveNetworkInfo() {
        NetworkInfo nwInfo = null;
        try {
            Context context = SdkContext.getInstance().getContext();
            if (context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == 0) {
                nwInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            }
        } catch (Throwable e) {
        }
        return nwInfo;
    }

    /**
     * Has no try block of its own, so exceptions here pass to getMacAddress, which catches them.
     */
    private static String getWifiMacAddress() {
        String macAddress = null;
        WifiInfo wifiInfo = null;
        Context context = SdkContext.getInstance().getContext();
        if (context.checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE") == 0) {
            wifiInfo = ((WifiManager) context.getApplicationContext().getSystemService("wifi")).getConnectionInfo();
        }
        if (wifiInfo != null) {
            macAddress = wifiInfo.getMacAddress();
        }
        return macAddress;
    }
}
