package com.baidu.mobads.action.d;

import android.content.Context;
import android.content.pm.PackageManager;

final class PermissionUtils {
    /**
     * Whether the phone-state permission is granted; defaultAllowed when there is no context to ask.
     */
    static boolean checkPermission(Context context, boolean defaultAllowed) {
        if (context == null) {
            return defaultAllowed;
        }
        return context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED;
    }
}
