package com.lorvetor.sdk.runtime;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lorvetor.sdk.bridge.AbsSDKPlugin;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Process-wide singleton that tracks whether any activity is started, which makes it a foreground
 * check for the whole app.
 */
public class AppStateHelper {
    private static final AppStateHelper instance = new AppStateHelper();
    private final AtomicBoolean initialized;
    /**
     * Number of started activities that have not been stopped yet. It rises in onActivityStarted
     * and falls in onActivityStopped, so it goes back to zero once every started activity has
     * stopped.
     */
    private final AtomicInteger activeActivityCount;
    //prevents instantiation

    private AppStateHelper() {
        initialized = new AtomicBoolean();
        activeActivityCount = new AtomicInteger();
    }

    /**
     * Checks if this application is in the foreground. The foreground is defined as having at least
     * one started activity that has not been stopped yet.
     *
     * @return {@code true} if this app is in the foreground, {@code false} otherwise
     */
    public boolean isAppActive() {
        // A stop whose start happened before init was registered does not take the counter
        // below zero, so only a positive count reads as active here.
        return activeActivityCount.get() > 0;
    }

    private int decrementIfPositive() {
        int current;
        do {
            current = activeActivityCount.get();
            if (current <= 0) {
                return current;
            }
        } while (!activeActivityCount.compareAndSet(current, current - 1));
        return current - 1;
    }

    public static AppStateHelper getInstance() {
        return instance;
    }

    /**
     * Registers activity lifecycle callbacks with the {@link android.app.Application} object.
     * Repeated calls are ignored.
     *
     * @param application the Application object
     */
    public void init(final Application application) {
        if (application == null) {
            AbsSDKPlugin.debug("AppStateHelper.init->application is null");
        }else if (initialized.compareAndSet(false, true)){
            AbsSDKPlugin.debug("AppStateHelper.init->初始化（注册应用状态监听）");
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(@NonNull final Activity activity, @Nullable final Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(@NonNull final Activity activity) {
                    // The counter is changed inside the log argument, so this line must stay even
                    // if the logging is removed.
                    AbsSDKPlugin.debug("AppStateHelper.onActivityStarted->activeActivityCount:" + activeActivityCount.incrementAndGet() + "\ntarget:" + activity);
                }

                @Override
                public void onActivityResumed(@NonNull final Activity activity) {

                }

                @Override
                public void onActivityPaused(@NonNull final Activity activity) {

                }

                @Override
                public void onActivityStopped(@NonNull final Activity activity) {
                    // The decrement also happens inside the log argument. Moving it out of the
                    // debug call would change nothing, but deleting the line would stop the count
                    // from ever falling.
                    AbsSDKPlugin.debug("AppStateHelper.onActivityStopped->activeActivityCount:" + decrementIfPositive() + "\ntarget:" + activity);
                }

                @Override
                public void onActivitySaveInstanceState(@NonNull final Activity activity, @NonNull final Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(@NonNull final Activity activity) {

                }
            });
        }else{
            AbsSDKPlugin.debug("AppStateHelper.init->已初始化（注册应用状态监听），忽略调用");
        }
    }
}
