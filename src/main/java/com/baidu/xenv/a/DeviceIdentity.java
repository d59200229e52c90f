/*
 * Supplies the Android ID and the telephony device ID, caching each in a static field and
 * persisting it through EncryptedPrefs. Both methods lock on the class, so concurrent callers
 * cannot interleave their lookups and writes. The Android ID is taken from storage and comes from
 * Settings.Secure only when nothing is stored. The stored device ID is reused only while
 * EncryptedPrefs considers it fresh; otherwise it is read from TelephonyManager if the phone-state
 * permission check does not return -1.
 */
package com.baidu.xenv.a;

import android.content.Context;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.xenv.b.EncryptedPrefs;

public final class DeviceIdentity {
    /**
     * An empty value means not yet loaded, so the next call goes back to storage.
     */
    private static String androidId = "";
    private static String cachedImei;
    private static int cachedState = -1;

    public static String getAndroidId(Context ctx) {
        synchronized (DeviceIdentity.class) {
            try {
                if (TextUtils.isEmpty(androidId)) {
                    EncryptedPrefs prefs = new EncryptedPrefs(ctx);
                    String stored = prefs.getStoredValue();
                    if (TextUtils.isEmpty(stored)) {
                        String id = Settings.Secure.getString(ctx.getContentResolver(), "android_id");
                        try {
                            // The write has its own try block, so a storage failure still lets the
                            // ID just read be cached and returned.
                            prefs.editor.putString("", EncryptedPrefs.encrypt(id));
                            prefs.editor.commit();
                        } catch (Throwable e) {
                        }
                        androidId = id;
                    } else {
                        androidId = stored;
                    }
                }
            } catch (Throwable e) {
            }
            return androidId;
        }
    }

    public static String getDeviceId(Context ctx) {
        synchronized (DeviceIdentity.class) {
            String deviceId = "";
            try {
                if (!TextUtils.isEmpty(cachedImei)) {
                    return cachedImei;
                }
                EncryptedPrefs prefs = new EncryptedPrefs(ctx);
                deviceId = prefs.getFreshStoredValue();
                if (!TextUtils.isEmpty(deviceId)) {
                    cachedImei = deviceId;
                    return deviceId;
                } else if (ctx.checkPermission("android.permission.READ_PHONE_STATE", Process.myPid(), Process.myUid()) != -1) {
                    deviceId = readPhoneDeviceId(ctx);
                    if (TextUtils.isEmpty(deviceId)) {
                        // An empty telephony result becomes "0", so it is cached and persisted
                        // with a timestamp in the same way as a real ID.
                        deviceId = "0";
                    }
                    cachedImei = deviceId;
                    if (TextUtils.isEmpty(deviceId)) {
                        return deviceId;
                    }
                    prefs.editor.putString("", EncryptedPrefs.encrypt(deviceId));
                    prefs.editor.commit();
                    prefs.editor.putLong("", Long.valueOf(System.currentTimeMillis()));
                    prefs.editor.commit();
                    return deviceId;
                } else {
                    return deviceId;
                }
            } catch (Throwable e) {
                // Any failure returns the ID found so far, which is an empty string if none was
                // found.
                return deviceId;
            }
        }
    }

    private static String readPhoneDeviceId(Context ctx) {
        try {
            return ((TelephonyManager) ctx.getSystemService("phone")).getDeviceId();
        } catch (Throwable e) {
            return "";
        }
    }
}
