/*
 * Holds process-wide static state for the stat SDK and formats single report fields. init stores
 * the Context and target SDK and warms the IP/user-agent, utdid and OAID lookups, and the setters
 * store values taken from the config. buildParam then turns a key into "key=value`", reading
 * stored values or device data from DeviceInfo, Build and TagentTool. CPU, APN, access type, total
 * memory, IP/UA and package info are computed once and cached in static fields. reset clears only
 * the two network caches, so the next call re-reads the active network.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;

import com.elsavia.tool.DeviceInfo;

public class TagentInfo {
    private static PackageInfo packageInfo;
    private static String ipUaInfo;
    private static Context context;
    private static String sdkVersion;
    private static String appChannel;
    private static String apInfo;
    private static String appName;
    private static long totalMemory;
    private static String apnInfo;
    private static String appId;
    private static String cpuInfo;
    private static int targetSdk;
    private static String userId;

    static {
        // -1 stays as the target SDK when init cannot read it, and -2 marks total memory as not
        // yet read, so the tmem branch fetches it once.
        TagentInfo.targetSdk = -1;
        TagentInfo.totalMemory = -2;
    }

    public TagentInfo() {
        super();
    }

    /**
     * Returns "key=value`" for a single key, the same layout TagentManager uses for its cache
     * keys. An unknown key, or a value that is null or empty, yields just "key=`". For example,
     * "fr" gives "fr=android`".
     */
    public static String buildParam(String key) {
        String value = "";
        StringBuilder sb = new StringBuilder();
        sb.append(key);
        sb.append("=");
        if(key.equals("app_id")) {
            value = TagentInfo.appId;
        }
        else if(key.equals("app_name")) {
            value = TagentInfo.appName;
        }
        else if(key.equals("app_ch")) {
            value = TagentInfo.appChannel;
        }
        else if(key.equals("imei")) {
            // imei, android_id and mac send the key name itself as the value, not a device
            // reading.
            value = "imei";
        }
        else if(key.equals("android_id")) {
            value = "android_id";
        }
        else if(key.equals("ip_ua")) {
            value = TagentInfo.getIpUa();
        }
        else if(key.equals("mac")) {
            value = "mac";
        }
        else if(key.equals("user_id")) {
            value = TagentInfo.userId;
        }
        else if(key.equals("prd_pkg")) {
            // This needs init to have stored a Context first.
            value = TagentInfo.context.getPackageName();
        }
        else if(key.equals("prd_ver")) {
            value = TagentInfo.getVersionName();
        }
        else if(key.equals("sdk_ver")) {
            value = TagentInfo.sdkVersion;
        }
        else if(key.equals("rom")) {
            if(Build.VERSION.RELEASE != null) {
                value = Build.VERSION.RELEASE;
            }
        }
        else if(key.equals("asdk")) {
            value = String.valueOf(Build.VERSION.SDK_INT);
        }
        else if(key.equals("ml")) {
            value = Build.MODEL;
        }
        else if(key.equals("bd")) {
            value = Build.BRAND;
        }
        else if(key.equals("fr")) {
            value = "android";
        }
        else if(key.equals("tsdk")) {
            value = String.valueOf(TagentInfo.targetSdk);
        }
        else if(key.equals("cpu")) {
            // The CPU ABI is read once. An empty result is stored as empty, which fails the check
            // above, so it is read again on the next call.
            if(!TextUtils.isEmpty(TagentInfo.cpuInfo)) {
                value = TagentInfo.cpuInfo;
            }
            else {
                value = DeviceInfo.getCpuAbi();
                TagentInfo.cpuInfo = value;
            }
        }
        else if(key.equals("apn")) {
            // The APN is worked out once per reset. If no network info is held, DeviceInfo is
            // asked to refresh it, and if there is still none the value stays "unknown".
            if(TextUtils.isEmpty(TagentInfo.apnInfo)) {
                String apn = "unknown";
                if(DeviceInfo.activeNetworkInfo == null) {
                    DeviceInfo.refreshNetworkInfo(TagentInfo.context);
                }

                if(DeviceInfo.activeNetworkInfo != null) {
                    int type = DeviceInfo.activeNetworkInfo.getType();
                    // Type 1 reports wifi directly. For type 0, the lowercased extra info is
                    // matched by substring against the carrier names in the order shown, so
                    // "cmwap.x" becomes "cmwap", and a string matching none is sent as it is. Any
                    // other type also reports wifi.
                    if(type != 1) {
                        if(DeviceInfo.activeNetworkInfo.getExtraInfo() != null) {
                            apn = DeviceInfo.activeNetworkInfo.getExtraInfo().toLowerCase();
                        }

                        if(type == 0) {
                            if(apn.contains("cmwap")) {
                                apn = "cmwap";
                            }
                            else if(apn.contains("cmnet")) {
                                apn = "cmnet";
                            }
                            else if(apn.contains("uniwap")) {
                                apn = "uniwap";
                            }
                            else if(apn.contains("uninet")) {
                                apn = "uninet";
                            }
                            else if(apn.contains("3gwap")) {
                                apn = "3gwap";
                            }
                            else if(apn.contains("3gnet")) {
                                apn = "3gnet";
                            }
                            else if(apn.contains("ctwap")) {
                                apn = "ctwap";
                            }
                            else if(apn.contains("ctnet")) {
                                apn = "ctnet";
                            }
                        }
                        else {
                            apn = "wifi";
                        }
                    }
                    else {
                        apn = "wifi";
                    }
                }

                TagentInfo.apnInfo = apn;
            }

            value = TagentInfo.apnInfo;
        }
        else if(key.equals("ap")) {
            // The access type code is "5" for TYPE_WIFI. Otherwise it is a code from the mobile
            // subtype, with "0" for unlisted subtypes, and "-1" when there is no network info even
            // after a refresh. The code is cached until reset.
            if(TextUtils.isEmpty(TagentInfo.apInfo)) {
                if(DeviceInfo.activeNetworkInfo == null) {
                    DeviceInfo.refreshNetworkInfo(TagentInfo.context);
                }

                String accessType;
                if(DeviceInfo.activeNetworkInfo != null) {
                    if(DeviceInfo.activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        accessType = "5";
                    }
                    else {
                        switch(DeviceInfo.activeNetworkInfo.getSubtype()) {
                            case 1:
                                accessType = "2";
                                break;
                            case 2:
                            case 7:
                                accessType = "3";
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
                                accessType = "4";
                                break;
                            case 4:
                            case 11:
                                accessType = "1";
                                break;
                            case 13:
                            case 18:
                            case 19:
                                accessType = "6";
                                break;
                            default:
                                accessType = "0";
                                break;
                        }
                    }
                }
                else {
                    accessType = "-1";
                }

                TagentInfo.apInfo = accessType;
            }

            value = TagentInfo.apInfo;
        }
        else if(key.equals("tmem")) {
            // -2 is the unread marker set in the static block. Any other value DeviceInfo returns
            // stays cached for the life of the process.
            if(TagentInfo.totalMemory == -2) {
                TagentInfo.totalMemory = DeviceInfo.getTotalMemory();
            }

            value = String.valueOf(TagentInfo.totalMemory);
        }
        else if(key.equals("utdid")) {
            value = TagentTool.getUtdid(TagentInfo.context);
        }
        else if(key.equals("oaid")) {
            value = TagentTool.getOaid(TagentInfo.context);
        }

        if(!TextUtils.isEmpty(value)) {
            sb.append(value);
        }

        sb.append("`");
        return sb.toString();
    }

    /**
     * Clears the cached APN and access type and drops DeviceInfo's network info, so the next "apn"
     * or "ap" request reads the connection again.
     */
    public static void reset() {
        TagentInfo.apInfo = "";
        TagentInfo.apnInfo = "";
        DeviceInfo.activeNetworkInfo = null;
    }

    public static void init(Context context) {
        TagentInfo.context = context;
        // A failure reading the target SDK is ignored, which leaves -1 for tsdk.
        try {
            TagentInfo.targetSdk = context.getApplicationInfo().targetSdkVersion;
        }
        catch(Exception ignore) {
        }

        // The results are discarded here; getIpUa at least keeps its value in ipUaInfo for later
        // buildParam calls.
        TagentInfo.getIpUa();
        TagentTool.getUtdid(context);
        TagentTool.getOaid(context);
    }

    /**
     * PackageInfo is fetched once and cached. If the lookup throws, the version is "" and the next
     * call tries again.
     */
    private static String getVersionName() {
        String version = "";
        if(TagentInfo.packageInfo != null) {
            version = TagentInfo.packageInfo.versionName;
        }
        else {
            PackageManager pm = TagentInfo.context.getPackageManager();
            String packageName = TagentInfo.context.getPackageName();
            try {
                TagentInfo.packageInfo = pm.getPackageInfo(packageName, 0);
                version = TagentInfo.packageInfo.versionName;
            }
            catch(Exception ignore) {
            }
        }

        return version;
    }

    public static void setAppId(String id) {
        TagentInfo.appId = id;
    }

    private static String getIpUa() {
        // Builds "<ip>+<user agent>" once. An empty cached value causes a rebuild on the next
        // call.
        if(TextUtils.isEmpty(TagentInfo.ipUaInfo)) {
            TagentInfo.ipUaInfo = DeviceInfo.getIpAddress(TagentInfo.context) + "+" + DeviceInfo.getUserAgent(TagentInfo.context);
        }

        return TagentInfo.ipUaInfo;
    }

    public static void setAppName(String name) {
        TagentInfo.appName = name;
    }

    public static void setAppChannel(String channel) {
        TagentInfo.appChannel = channel;
    }

    public static void setUserId(String userid) {
        TagentInfo.userId = userid;
    }

    public static void setSdkVersion(String version) {
        TagentInfo.sdkVersion = version;
    }
}
