/*
 * Collects the device's OAID, VAID and AAID from an external identifier SDK and signals when that
 * attempt has ended. init stores a callback and then either finishes at once in an environment
 * DeviceInfo flags as unsafe, or starts the SDK and arms a two-second fallback timer. Whichever of
 * OnSupport or the timer comes first marks the helper ready, wakes threads waiting on the
 * instance's monitor, and posts the callback to the main thread. The getters return empty strings
 * until an identifier has been filled in.
 */
package com.tallerel.sdk.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.util.DeviceInfo;

public class DeviceIdHelper implements IIdentifierListener {

    private static volatile DeviceIdHelper INSTANCE;

    /**
     * Set inside onIdsReady under the instance lock together with notifyAll, so a thread waiting
     * on this object resumes once it turns true.
     */
    private boolean ready;

    private boolean initialized;

    private IdReadyCallback callback;

    private String oaid;
    private String vaid;
    private String aaid;

    public static DeviceIdHelper getInstance() {
        // The null check is repeated inside the lock, so concurrent first calls share one
        // instance.
        if (INSTANCE == null) {
            synchronized (DeviceIdHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DeviceIdHelper();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void OnSupport(boolean success, IdSupplier idSupplier) {
        // Identifiers are stored only for a successful report that includes a supplier. Either way
        // the helper is marked ready, so callers do not wait for the timer.
        if (null != idSupplier) {
            if (success) {
                DeviceIdHelper.this.oaid = idSupplier.getOAID();
                DeviceIdHelper.this.vaid = idSupplier.getVAID();
                DeviceIdHelper.this.aaid = idSupplier.getAAID();
            }
        }
        onIdsReady(true);
    }

    // Starts the identifier SDK; returns its result code
    private int invokeSdk(Context context, boolean requestIds, IIdentifierListener identifierListener) {
        return com.bun.miitmdid.core.MdidSdkHelper.InitSdk(context, requestIds, identifierListener);
    }

    private void onIdsReady(boolean isOaid) {
        synchronized (this) {
            ready = true;
            notifyAll();
        }

        // Both the SDK answer and the timer reach this point. The callback is checked again inside
        // the posted task and cleared after running, so onReady fires at most once per init.
        if (null != callback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (null != callback) {
                        callback.onReady();
                    }
                    callback = null;
                }
            });
        }
    }

    public String getOaid() {
        // Null and empty both map to "", so callers never receive null.
        if (TextUtils.isEmpty(oaid)) {
            return "";
        }
        return oaid;
    }

    public String getVaid() {
        if (TextUtils.isEmpty(vaid)) {
            return "";
        }
        return vaid;
    }

    public String getAaid() {
        if (TextUtils.isEmpty(aaid)) {
            return "";
        }
        return aaid;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void init(Context context, IdReadyCallback callback) {
        this.callback = callback;
        initialized = true;
        boolean unsafeEnvironment = DeviceInfo.isUnsafeEnvironment(SdkRuntime.getContext());
        if (unsafeEnvironment) {
            onIdsReady(false);
            return;
        }
        // new Handler() binds to the calling thread's Looper, so init must run on a thread that
        // has one. The delayed task ends the wait after 2000 ms even if the SDK never answers.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onIdsReady(false);
            }
        }, 2000L);
        // An exception from starting the SDK is only logged; the timer still marks the helper
        // ready.
        try {
            invokeSdk(context, true, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface IdReadyCallback {

        void onReady();
    }
}
