/*
 * Shows a non-cancelable waiting dialog that hands authorization off to an external app and
 * listens for the result broadcast. Tapping the status text launches the external activity and
 * locks further taps for three seconds. A system receiver, registered on show and unregistered on
 * dismiss, filters results by this app's package name and reports to the AuthListener. Whether a
 * user was already cached is captured once at construction; it is passed to the launch and decides
 * how a result is reported.
 */
package com.tallerel.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tallerel.framework.base.BaseBroadcastReceiver;
import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.sdk.base.device.ExternalAppBridge;
import com.tallerel.sdk.util.DeviceInfo;
import com.tallerel.sdk.util.ResourceIds.LayoutIds;
import com.tallerel.sdk.util.ResourceIds.StringIds;
import com.tallerel.sdk.util.ResourceIds.StyleIds;
import com.tallerel.sdk.util.ResourceIds.ViewIds;
import com.tallerel.sdk.common.core.CallbackDispatcher;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.user.UserCache;
import com.tallerel.sdk.common.user.UserInfo;

public class AuthWaitDialog extends Dialog implements View.OnClickListener {
    private final String idleText;
    private final String successText;
    /**
     * Snapshot taken in the constructor; a user cached later does not change it for this dialog.
     */
    private final boolean loggedIn;
    /**
     * Set on a tap and by a parsed successful result; cleared only by the delayed reset in
     * onClick.
     */
    private boolean clickLocked;
    private AuthListener listener;
    private TextView statusText;
    private BaseBroadcastReceiver authReceiver;

    public AuthWaitDialog(Activity context) {
        this(context, StyleIds.dialogTheme);
    }

    private AuthWaitDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.idleText = context.getString(StringIds.authIdle);
        this.successText = context.getString(StringIds.authWaiting);
        loggedIn = UserCache.readUserFromPrefs() != null;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(LayoutIds.dialogAuthWait);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void show() {
        super.show();
        // Guarded so repeated show calls register one receiver; dismiss nulls the field so the
        // next show registers again.
        if (authReceiver == null) {
            authReceiver = new BaseBroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    super.onReceive(context, intent);
                    if (TextUtils.equals("com.btshidai.android.ACTION_AUTH_RESULT", intent.getAction())) {
                        String packageName = DeviceInfo.getPackageInfo(SdkRuntime.getContext()).packageName;
                        // only handle results addressed to this app
                        if (intent.hasExtra("packageName")
                                && TextUtils.equals(packageName, intent.getStringExtra("packageName"))) {
                            // An already logged-in user is reported as success with a null
                            // UserInfo, without looking at the payload.
                            if (loggedIn && listener != null) {
                                listener.onAuthSuccess(null);
                            } else if (intent.hasExtra("userInfo")) {
                                UserInfo userInfo = UserInfo.parseJson(intent.getStringExtra("userInfo"));
                                if (userInfo != null && listener != null) {
                                    // statusText is only set after onCreate, which runs on the
                                    // first show, hence the null check.
                                    if (statusText != null) {
                                        statusText.setText(successText);
                                        clickLocked = true;
                                    }
                                    listener.onAuthSuccess(userInfo);
                                } else if (listener != null) {
                                    listener.onAuthFailed();
                                }
                            } else if (listener != null) {
                                listener.onAuthFailed();
                            }
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.btshidai.android.ACTION_AUTH_RESULT");
            BroadcastUtil.registerSysReceiver(authReceiver, filter);
        }
    }

    private void initViews() {
        statusText = findViewById(ViewIds.authStatus);
        statusText.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The null check keeps a second dismiss from unregistering the receiver twice.
        if (authReceiver != null) {
            BroadcastUtil.unregisterSysReceiver(authReceiver);
            authReceiver = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.authStatus) {
            // Ignores taps while the lock is held, for example a second tap within three seconds
            // of the first.
            if (clickLocked) return;
            clickLocked = true;
            // A false return is reported as the external app being missing, and the status text
            // keeps its idle wording.
            if (!ExternalAppBridge.launchAuthActivity(loggedIn)) {
                if (listener != null) {
                    listener.onAppNotInstalled();
                }
            } else {
                statusText.setText(successText);
            }
            // Runs on the main thread after 3000 ms whatever the launch result, releasing the lock
            // and restoring the idle text.
            CallbackDispatcher.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    clickLocked = false;
                    if (statusText != null) {
                        statusText.setText(idleText);
                    }
                }
            }, 3000);
        }
    }

    public void setAuthListener(AuthListener listener) {
        this.listener = listener;
    }

    public interface AuthListener {
        void onAppNotInstalled();

        void onAuthSuccess(UserInfo userInfo);

        void onAuthFailed();
    }
}
