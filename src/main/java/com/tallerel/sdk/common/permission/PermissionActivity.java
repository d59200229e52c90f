/*
 * Runs an Android runtime permission request for a caller and reports the result through a
 * PermissionCallback. request() stores the permissions, the rationale flag and the callback in
 * static fields. It then either reports success at once or starts this activity. The activity
 * reads those fields in onCreate, asks the system only for permissions still denied, and settles
 * the outcome in onRequestPermissionsResult, possibly after one or more delayed retries. On every
 * final path it calls the callback, clears the permissions and callback, and finishes. Because the
 * state is static, a second request() before the first finishes replaces the first caller's
 * permissions and callback.
 */
package com.tallerel.sdk.common.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends FragmentActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Tags the system request so the result callback can recognise it; a result carrying any other
     * code is treated as not granted.
     */
    private static int REQUEST_CODE_TEST = 0x10;

    /**
     * Bound to the main looper, so the delayed retry runs on the UI thread; any message, whatever
     * its content, simply re-runs requestPermissions().
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            requestPermissions();
        }
    };

    /**
     * Static hand-off between request(), which fills these fields, and the activity instance,
     * which reads them after startActivity.
     */
    private static String[] sPermissions;
    private static PermissionCallback sPermissionCallback;
    private static boolean sShowPermissionRationaleDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There is no layout; the activity exists only to host the system permission dialog, so it
        // asks immediately.
        requestPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Starting at false means a foreign request code falls through to the denied branch.
        boolean allPermissionsGranted = false;
        if (requestCode == REQUEST_CODE_TEST) {
            // An empty result array, as the system delivers when the request is interrupted,
            // counts as not granted rather than vacuously granted.
            allPermissionsGranted = grantResults.length > 0;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
        }
        if (allPermissionsGranted) {
            sPermissionCallback.onPermissionGranted();
            sPermissions = null;
            sPermissionCallback = null;
            finish();
        } else {
            // Becomes false as soon as one denied permission has
            // shouldShowRequestPermissionRationale false, as after a "don't ask again" denial. For
            // example, results [GRANTED, DENIED] where the second still allows a rationale keep it
            // true, so a retry is scheduled.
            boolean canAskAgain = true;
            // The bound checks both arrays so a length mismatch cannot index past either.
            for (int i = 0; i < grantResults.length && i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                        && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    canAskAgain = false;
                    break;
                }
            }
            if (sShowPermissionRationaleDialog && canAskAgain) {
                // 提示后延时重新申请
                ToastUtil.show(ResourceIds.StringIds.a2);
                // Retries after 3000 ms; requestPermissions() recomputes the denied set, so
                // permissions granted meanwhile are not asked again.
                mHandler.sendEmptyMessageDelayed(0, 3000);
            } else {
                sPermissionCallback.onPermissionDenied();
                sPermissions = null;
                sPermissionCallback = null;
                finish();
            }
        }
    }

    private void requestPermissions() {
        List<String> needPermissions = getDeniedPermissions(this, sPermissions);
        if (needPermissions.size() > 0) {
            String[] permissions = needPermissions.toArray(new String[needPermissions.size()]);
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_TEST);
        } else {
            sPermissionCallback.onPermissionGranted();
            sPermissions = null;
            sPermissionCallback = null;
            finish();
        }
    }

    /**
     * Returns, in input order, the permissions not currently granted; an empty input gives an
     * empty list, and the array itself must not be null because the loop iterates it directly.
     */
    public static List<String> getDeniedPermissions(Context context, String... permissions) {
        List<String> ungrantedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                ungrantedPermissions.add(permission);
            }
        }
        return ungrantedPermissions;
    }

    /**
     * Does nothing, and never calls back, if any argument is null.
     */
    public static void request(Activity activity, String[] permissions, boolean showPermissionRationaleDialog, PermissionCallback p) {
        if (activity == null || permissions == null || p == null) {
            return;
        }

        int targetSdkVersion = AppUtil.getPackageInfo(activity).applicationInfo.targetSdkVersion;
        // Runtime permissions apply only when both the device API level and the app's target SDK
        // are at least 23 (M); otherwise permissions are granted at install time, so the callback
        // is told "granted" directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && targetSdkVersion >= Build.VERSION_CODES.M) {
            sPermissions = permissions;
            sShowPermissionRationaleDialog = showPermissionRationaleDialog;
            sPermissionCallback = p;

            List<String> ungrantedPermissions = getDeniedPermissions(activity, permissions);
            if (ungrantedPermissions.size() > 0) {
                // Started from the caller's activity; the new instance picks up the static fields
                // set just above.
                activity.startActivity(new Intent(activity, PermissionActivity.class));
            } else {
                // This path reports success without finishing any activity, and the static fields
                // stay set until the next request.
                sPermissionCallback.onPermissionGranted();
            }
        } else {
            p.onPermissionGranted();
        }
    }
}
