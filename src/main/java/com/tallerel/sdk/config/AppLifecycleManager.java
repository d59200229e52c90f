/*
 * Tracks whether the app has a started activity by counting onActivityStarted and
 * onActivityStopped callbacks on one shared counter. init registers the callbacks only on the
 * first call with a non-null application; later calls only log. isAppInForeground reports false
 * until init has run and an activity has started. decrementIfPositive keeps the counter from going
 * below zero.
 */
package com.tallerel.sdk.config;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tallerel.framework.debug.LogUtil;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 应用生命周期管理
 */
public class AppLifecycleManager {
    private static final AppLifecycleManager INSTANCE = new AppLifecycleManager();

    private final AtomicBoolean initialized = new AtomicBoolean();
    private final AtomicInteger activeActivityCount = new AtomicInteger();

    private AppLifecycleManager() {
    }

    public boolean isAppInForeground() {
        return activeActivityCount.get() != 0;
    }

    /**
     * Compare-and-set loop that reads the count, returns it untouched when it is zero or negative,
     * and otherwise retries until it swaps in one less. With 2 it stores and returns 1; with 0 it
     * returns 0 and leaves the count, so a stop without a matching start cannot push it negative.
     */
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

    public static AppLifecycleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        if (application == null) {
            LogUtil.d("AppStateHelper.init->application is null");
            return;
        }
        // compareAndSet flips the flag for only one caller, so concurrent or repeated init calls
        // cannot register a second callback set that would double the count.
        if (initialized.compareAndSet(false, true)) {
            LogUtil.d("AppStateHelper.init->初始化（注册应用状态监听）");
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }


                @Override
                public void onActivityStarted(Activity activity) {
                    LogUtil.d("AppStateHelper.onActivityStarted->activeActivityCount:" + activeActivityCount.incrementAndGet()
                            + "\ntarget:" + activity);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    LogUtil.d("AppStateHelper.onActivityStopped->activeActivityCount:" + decrementIfPositive()
                            + "\ntarget:" + activity);
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        } else {
            LogUtil.d("AppStateHelper.init->已初始化（注册应用状态监听），忽略调用");
        }
    }
}
