/*
 * The result of a permission request, either granted or denied, carrying no arguments.
 */
package com.tallerel.sdk.common.permission;

public interface PermissionCallback {
    void onPermissionGranted();

    void onPermissionDenied();
}
