/*
 * Gathers device and network attributes: CPU ABI, Android ID, IMEI, total memory, web user agent,
 * Wi-Fi MAC, UTDID, an open ID, the active network and the IP address. Android ID, IMEI and Wi-Fi
 * MAC are cached in static fields after the first non-empty lookup. The open ID is cached in the
 * SharedPreferences from PreferencesHolder, and refreshNetworkInfo stores its result in the public
 * activeNetworkInfo field. Most lookups catch their errors and return an empty string, null or 0
 * instead of throwing.
 */
package com.elsavia.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elsavia.openid.OpenIdHelper;
import com.ut.device.UTDevice;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public final class DeviceInfo {
    /**
     * Set only by refreshNetworkInfo. It stays null until that runs, or when no connected network
     * is found.
     */
    public static NetworkInfo activeNetworkInfo;
    /**
     * Cached lookups. A null or empty value makes the next call query again.
     */
    private static String androidId;
    private static String deviceId;
    private static String wifiMac;

    /**
     * Uses getprop ro.product.cpu.abi except on API 14 to 16, mapping x86 to "x86" and armeabi-v7a
     * to "armv7". Any other result falls back to the lowercased os.arch, where i686 becomes "x86".
     * For example, getprop giving arm64-v8a matches neither, so an os.arch such as aarch64 is
     * returned.
     */
    public static String getCpuAbi() {
        String cpuabi = "";
        if (Build.VERSION.SDK_INT < 14 || Build.VERSION.SDK_INT > 16) {
            BufferedReader inputStreamReader = null;
            try {
                inputStreamReader = new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec("getprop ro.product.cpu.abi").getInputStream()));
                String abi = inputStreamReader.readLine();
                if ((abi != null) && (abi.contains("x86"))) {
                    cpuabi = "x86";
                } else if ((abi != null) && (abi.contains("armeabi-v7a"))) {
                    cpuabi = "armv7";
                }
            } catch (Throwable e1) {
                e1.printStackTrace();
            } finally {
                try {
                    if (inputStreamReader != null) inputStreamReader.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
        if (TextUtils.isEmpty(cpuabi)) {
            try {
                String property = System.getProperty("os.arch").toLowerCase();
                if ((property != null) && (property.contains("i686"))) {
                    return "x86";
                }
                return property;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return cpuabi;
    }

    /**
     * Only a non-empty result is cached, so a failed or empty lookup is retried on the next call.
     */
    public static String getAndroidId(Context context) {
        if (TextUtils.isEmpty(androidId)) {
            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            } catch (Exception e) {
            }
        }
        return androidId;
    }

    public static String getImei(Context context) {
        if (TextUtils.isEmpty(deviceId)) {
            try {
                // Needs the phone-state permission. A SecurityException or a missing service is
                // swallowed, leaving the cached value, which may be null.
                deviceId = ((TelephonyManager) context.getSystemService("phone")).getDeviceId();
            } catch (Exception e) {
            }
        }
        return deviceId;
    }

    /**
     * The first line of /proc/meminfo is the MemTotal line, so the second whitespace token is the
     * size in kB: "MemTotal: 3870000 kB" gives 3870000.
     */
    public static long getTotalMemory() {
        long l = 0L;
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader("/proc/meminfo");
            bufferedReader = new BufferedReader(fileReader);
            String line = bufferedReader.readLine();
            if (line != null) {
                String[] parts = line.split("\\s+");
                if ((parts != null) && (parts.length > 1) && (parts[1] != null))
                    l = Long.parseLong(parts[1].trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bufferedReader.close();
                fileReader.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return l;
    }

    /**
     * From API 17 the default user agent comes from WebSettings. Earlier versions build a
     * throwaway WebView, read its string and destroy it. Any exception yields an empty string.
     */
    public static String getUserAgent(Context context) {
        Context appContext = context.getApplicationContext();
        String ua = "";
        try {
            if (Build.VERSION.SDK_INT >= 17) {
                ua = WebSettings.getDefaultUserAgent(appContext);
            } else {
                WebView webView = new WebView(appContext);
                webView.getSettings().setSavePassword(false);
                ua = webView.getSettings().getUserAgentString();
                webView.destroy();
            }
        } catch (Exception e) {
            ua = "";
        }
        return ua;
    }

    /**
     * Reads the interface name from the hidden android.os.SystemProperties key wifi.interface,
     * defaulting to wlan0. It then formats the hardware address of the interface with that name as
     * uppercase hex pairs, so bytes 0x0A 0x1B become "0A:1B".
     */
    public static String getWlanMacAddress() {
        if (TextUtils.isEmpty(wifiMac)) {
            try {
                Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                // With no interfaces it returns an empty string and caches nothing.
                if (networkInterfaces == null) {
                    return "";
                } else {
                    Class systemPropertiesClass;
                    String wifiInterface = null;
                    systemPropertiesClass = Class.forName("android.os.SystemProperties");
                    if (systemPropertiesClass !=  null) {
                        wifiInterface = (String)systemPropertiesClass.getMethod("get", new Class[] { String.class, String.class }).invoke(null, new Object[] { "wifi.interface", "wlan0" });
                    }
                    while(networkInterfaces.hasMoreElements()) {
                        NetworkInterface element = networkInterfaces.nextElement();
                        byte[] hardwareAddress = element.getHardwareAddress();
                        if ((hardwareAddress != null) && (hardwareAddress.length != 0)) {
                            if (wifiInterface.equalsIgnoreCase(element.getName())) {
                                StringBuilder sb = new StringBuilder();
                                for (byte b: hardwareAddress) {
                                    sb.append(String.format("%02X:", new Object[] { Byte.valueOf(b) }));
                                }
                                // Each byte added "XX:", so the trailing colon is removed.
                                if (sb.length() > 0) 
                                    sb.deleteCharAt(sb.length() - 1);
                                
                                String addr = sb.toString();
                                if (!TextUtils.isEmpty(addr)) {
                                    wifiMac = addr;
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return wifiMac;
    }

    /**
     * Delegates to UTDevice under the class lock, which it shares with getStoredOpenId. Any
     * Throwable gives an empty string.
     */
    public static String getUtdid(Context context) {
        String utdid = "";
        synchronized (DeviceInfo.class) {
            try {
                utdid = UTDevice.getUtdid(context);
            } catch (Throwable e){
            }
        }
        return utdid;
    }

    /**
     * Reads the open ID cached in preferences. When that is empty, it asks OpenIdHelper and stores
     * a non-empty answer with apply, so later calls skip the helper. The class lock keeps
     * concurrent callers from fetching and writing at the same time. Errors or a null result give
     * an empty string.
     */
    public static String getStoredOpenId(Context context) {
        SharedPreferences preferences = null;
        String openId = null;
        synchronized (DeviceInfo.class) {
            try {
                preferences = PreferencesHolder.getPreferences(context);
                if (preferences != null) 
                    openId = preferences.getString("c0305229de32", "");
                
                if (TextUtils.isEmpty(openId)) {
                    openId = OpenIdHelper.getOpenId(context);
                    if (!TextUtils.isEmpty(openId) && (preferences != null)) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("c0305229de32", openId);
                        editor.apply();
                    }
                }
                if (openId == null) 
                    openId = "";
            } catch (Throwable e){
                openId = "";
            }
        }
        return openId;
    }

    public static void refreshNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                // No active network reported: fall back to the first connected one
                NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
                if (networkInfos != null) {
                    int length = networkInfos.length;
                    int index = 0;
                    while (index < length) {
                        NetworkInfo info = networkInfos[index];
                        // Array order decides which connected network wins.
                        if ((info != null) && (info.isConnected())) {
                            activeNetworkInfo = info;
                            break;
                        }
                        index++;
                    }
                }
            }
        }
    }

    public static String getIpAddress(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        if ((networkInfo != null) && (networkInfo.isConnected())) {
            // On mobile it returns the first non-loopback IPv4 address of any interface.
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                try {
                    Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                    while (networkInterfaces.hasMoreElements()) {
                        Enumeration<InetAddress> ias = networkInterfaces.nextElement().getInetAddresses();
                        while (ias.hasMoreElements()) {
                            InetAddress inetAddr = ias.nextElement();
                            if (!inetAddr.isLoopbackAddress() && (inetAddr instanceof Inet4Address)) {
                                return inetAddr.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException e) {
                }
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                // The address is packed with the first octet in the lowest byte, so ipAddr
                // 0x0100A8C0 yields 192.168.0.1.
                int ipAddr = ((WifiManager) context.getApplicationContext().getSystemService("wifi")).getConnectionInfo().getIpAddress();
                return (ipAddr & 0xFF) + "." + (0xFF & ipAddr >> 8) + "." + (0xFF & ipAddr >> 16) + "." + (ipAddr >> 24 & 0xFF);
            }
        }
        // Reached when no network is connected, when the type is neither mobile nor Wi-Fi, or when
        // no IPv4 address is found.
        return "";
    }
}
