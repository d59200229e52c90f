/*
 * Answers connectivity questions in three ways. isNetworkReachable runs a one-packet system ping,
 * isNetworkAvailable asks ConnectivityManager for a connected active network, and getNetworkType
 * classifies the active link as wifi or a mobile generation. getNetworkType falls back to
 * "unknown" at each step where permission, app state or network info is missing.
 */
package com.lorvetor.sdk.util;

import android.Manifest.permission;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.lorvetor.sdk.runtime.AppStateHelper;

import androidx.core.content.ContextCompat;

/**
 * 网络相关的工具类，主要用于ping和判断网络类型
 */
public class NetworkUtil {

	// 判断网络是否可用
	private static boolean canPing() {
		boolean canPing = false;
		Process proc = null;
		try {
			// Sends one echo request with a one-second deadline, so the blocking waitFor below
			// returns quickly.
			String commmand = "/system/bin/ping -c 1 -w 1 www.baidu.com";
			proc = Runtime.getRuntime().exec(commmand);
			int ret = proc.waitFor();
			// Exit code 0 means a reply arrived; any other code, or an exception, gives false.
			if (ret == 0) {
				canPing = true;
			} else {
				canPing = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// destroy runs on every path so the child process is not left behind.
			if (proc != null) {
				proc.destroy();
			}
		}
		return canPing;
	}

	// 判断网络是否可用
	public static boolean isNetworkReachable(Context context) {
		// The context is not used; reachability comes from the ping alone.
		return canPing();
	}

	/**
	 * @return true when the device has a connected network (no request is sent).
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm != null ? cm.getActiveNetworkInfo() : null;
		return ni != null && ni.isConnected();
	}

	/**
	 * 获取当前网络的类型：unknown、wifi、2G、3G、4G
	 * 
	 * @param context
	 *            Context
	 * @return 网络类型 unknown, wifi, 2G, 3G, 4G
	 */
	public static String getNetworkType(Context context) {
		String type = "unknown";
		if (ContextCompat.checkSelfPermission(context, permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
			return type;
		}
		// Also returns "unknown" while AppStateHelper reports the app as not active.
		if (!AppStateHelper.getInstance().isAppActive()) {
			return type;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			return type;
		}
		// Any active network that is not wifi, mobile or otherwise, goes on to the telephony
		// lookup.
		if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
			type = "wifi";
			return type;
		}
		// READ_PHONE_STATE is only required from API 30 (R) on. Below that, TelephonyManager.getNetworkType is
		// called without checking it.
		if (ContextCompat.checkSelfPermission(context, permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			return type;
		}
		TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int networkType = telephonyMgr.getNetworkType();
		switch (networkType) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				type = "2G";
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				type = "4G";
				break;
			// Every type not listed, including NETWORK_TYPE_UNKNOWN, is reported as "3G"; e.g.
			// NETWORK_TYPE_NR gives "3G".
			default:
				type = "3G";
				break;
		}
		return type;
	}
}
