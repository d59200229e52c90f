/*
 * Asks the PackageManager of the SDK runtime's context whether a package is installed with a
 * versionCode at or above a minimum.
 */
package com.tallerel.sdk.base.util;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.tallerel.sdk.common.core.SdkRuntime;

/**
 * Whether an app is installed in at least a given version.
 */
public class PackageChecker {

    public static boolean isInstalled(String packageName, int minVersionCode) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            PackageInfo info = SdkRuntime.getContext().getPackageManager().getPackageInfo(packageName, 0);
            // For example, versionCode 120 passes a minimum of 100, while 99 fails.
            return info != null && info.versionCode >= minVersionCode;
        } catch (Exception e) {
            return false;
        }
    }
}
