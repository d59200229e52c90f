/*
 * Holds a list of three network-related Android permission names, filled in by the constructor,
 * and reports whether two fixed app packages are installed by asking the PackageManager for their
 * package info. The nested holder class creates a shared instance the first time it is accessed.
 */
package com.torvovio.other.e;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class NetworkChecker {

    public NetworkChecker(){
        //网络相关的权限列表
        permissions = new ArrayList<>();
        permissions.add(Manifest.permission.INTERNET);
        permissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
        permissions.add(Manifest.permission.ACCESS_WIFI_STATE);
    }

    public static class InstanceHolder{
        public static final NetworkChecker INSTANCE = new NetworkChecker();
    }

    public ArrayList<String> permissions;

    //判断微信是否安装
    public boolean isWeChatInstalled(Context context) {
        PackageInfo packageInfo = null;
        try {
            // An absent package makes the lookup throw NameNotFoundException, which is turned into
            // false.
            packageInfo = context.getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return packageInfo !=  null;
    }

    //判断支付宝是否安装
    public boolean isAlipayInstalled(Context context) {
        try {
            return context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
