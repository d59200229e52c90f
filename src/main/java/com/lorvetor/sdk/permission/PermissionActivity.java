/*
 * A static entry point narrows the requested permissions to those not yet granted, then either
 * reports success at once or stores them with the listener in static fields and starts this
 * activity. The activity asks the system for them, re-checks each one, clears the static state and
 * reports granted or the still-denied list before finishing. Only one request can be pending,
 * since a second call overwrites the stored fields.
 */
package com.lorvetor.sdk.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent activity that asks for the permissions not yet granted and reports the result.
 */
public class PermissionActivity extends Activity {
    private static final int REQUEST_CODE = 0x11;
    private static String[] sPermissions;
    private static OnPermissionListener sListener;

    /**
     * @param buildVersionCheck true: below Android 6.0 the permissions count as granted.
     */
    public static void checkAndRequestPermissions(Activity activity, String[] permissions, boolean buildVersionCheck,
            OnPermissionListener listener) {
        // A null activity, permission list or listener returns without any callback.
        if (activity == null || permissions == null || listener == null) {
            return;
        }
        String[] denied = getDeniedPermissions(activity, permissions);
        // With nothing denied, or with the version check on a device below 6.0, the result is
        // granted at once and the activity never starts.
        if (denied.length == 0 || (buildVersionCheck && Build.VERSION.SDK_INT < Build.VERSION_CODES.M)) {
            listener.onGranted();
            return;
        }
        sPermissions = denied;
        sListener = listener;
        activity.startActivity(new Intent(activity, PermissionActivity.class));
    }

    private static String[] getDeniedPermissions(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the static fields are empty, as after a process restart, nothing is requested and the
        // activity just closes.
        if (sPermissions == null || sListener == null) {
            finish();
            return;
        }
        requestPermissions(sPermissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        OnPermissionListener listener = sListener;
        String[] requested = sPermissions;
        // The fields are cleared before the listener is called, so the listener can start a new
        // request without its fields being wiped afterwards.
        sListener = null;
        sPermissions = null;
        if (listener != null) {
            // Grant state is re-checked instead of read from grantResults; the system's permission
            // array is used only when the stored list is missing.
            String[] denied = getDeniedPermissions(this, requested != null ? requested : permissions);
            if (denied.length == 0) {
                listener.onGranted();
            } else {
                listener.onDenied(denied);
            }
        }
        finish();
    }
}
