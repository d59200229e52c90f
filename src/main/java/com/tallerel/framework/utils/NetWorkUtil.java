/*
 * Reduces the device's active connection to one of the NetworkType strings, using
 * ConnectivityManager for the Wi-Fi check and TelephonyManager for the mobile generation. It falls
 * back to "unknown" when a permission is missing or no network is active. isCmwap and
 * isWifiConnection build on getNetworkType, and isNetworkAvailable returns true without checking
 * anything. Every call reads FwManager's context, so that context must be set first.
 */
package com.tallerel.framework.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import com.tallerel.framework.FwManager;

public class NetWorkUtil {
    private NetWorkUtil() {
    }

    /**
     * 网络是否可用（始终返回 true）
     *
     * @return 是否可用
     */
    public static boolean isNetworkAvailable() {
        return true;
    }

    /**
     * 获取当前网络类型
     *
     * @return 网络类型，取值见 NetworkType
     */
    public static String getNetworkType() {
        Context context = FwManager.getContext();
        // Without ACCESS_NETWORK_STATE the connectivity service is not queried, and the result is
        // "unknown" rather than a guess.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                return NetworkType.UNKNOWN;
            }
            int nType = activeNetworkInfo.getType();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                return NetworkType.WIFI;
            } else {
                // The telephony query runs on any API level below R, and on R or later only when
                // READ_PHONE_STATE is granted; otherwise a mobile connection is reported as
                // "unknown".
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    int nSubType = mTelephony.getNetworkType();
                    // Only GPRS, EDGE, CDMA, 1xRTT and IDEN map to 2G and only LTE maps to 4G;
                    // every other subtype falls to the default, so NETWORK_TYPE_UMTS or an unknown
                    // subtype is reported as "3G".
                    switch (nSubType) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            return NetworkType.NET_2G;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return NetworkType.NET_4G;
                        default:
                            return NetworkType.NET_3G;
                    }
                } else {
                    return NetworkType.UNKNOWN;
                }
            }
        } else {
            //未设置联网权限
            return NetworkType.UNKNOWN;
        }
    }

    /**
     * 当前网络为移动网络并且为cmwap
     */
    public static boolean isCmwap() {
        String networkType = NetWorkUtil.getNetworkType();
        // The cmwap check runs only when getNetworkType reported "2G", the value of
        // NetworkType.NET_2G; 3G or 4G connections return false without reading mobile network
        // info.
        if ("2G".equals(networkType)) {
            try {

                ConnectivityManager connectMgr = (ConnectivityManager) FwManager.getContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectMgr == null) {
                    return false;
                }

                NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (mobNetInfo != null) {
                    // The mobile connection must be up and its extra info string must equal
                    // "cmwap", ignoring case.
                    if (mobNetInfo.isConnected() && "cmwap".equalsIgnoreCase(mobNetInfo.getExtraInfo())) {
                        return true;
                    }
                }
            } catch (Exception e) {
                // Any exception while reading connectivity state is treated as not cmwap.
                return false;
            }
        }
        return false;
    }


    /**
     * @see {@code NetWorkUtil.getNetworkType}
     */
    public static class NetworkType {
        public static final String UNKNOWN = "unknown",
                WIFI = "wifi",
                NET_2G = "2G",
                NET_3G = "3G",
                NET_4G = "4G",
                NET_CMNET = "cmnet",
                NET_CMWAP = "cmwap";
    }

    public static boolean isWifiConnection() {
        // The result of getNetworkType is the endsWith argument; of the values that method
        // returns, only "wifi" makes this true.
        return NetworkType.WIFI.endsWith(getNetworkType());
    }

}
