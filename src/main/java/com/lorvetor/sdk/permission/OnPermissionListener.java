/*
 * Gets either a grant of everything or the list of permissions still denied.
 */
package com.lorvetor.sdk.permission;

/**
 * 权限申请结果.
 */
public interface OnPermissionListener {
    void onGranted();

    void onDenied(String[] deniedPermissions);
}
