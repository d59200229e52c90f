/*
 * Checks runtime permissions. Below API 23 permissions are granted at install, so every check
 * passes; from API 23 every listed permission must be granted. The storage check uses the SDK's
 * shared context.
 */
package com.tallerel.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.tallerel.sdk.common.core.SdkRuntime;

/**
 * 权限管理类
 */
public class PermissionUtil {
    /**
     * 判断是否有对应权限
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        // An empty permission list returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    public static boolean hasStoragePermission() {
        Context context = SdkRuntime.getContext();
        return hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
