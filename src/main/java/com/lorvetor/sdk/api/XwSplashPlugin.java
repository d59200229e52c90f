/*
 * Abstract launch activity that shows a splash when it is created: a DebugSplashPlugin when
 * SdkState is in debug mode, otherwise the plugin from PluginsManager. Subclasses implement
 * onXwSplashFinish to continue once the splash is done.
 */
package com.lorvetor.sdk.api;

import android.app.Activity;
import android.os.Bundle;

import com.lorvetor.sdk.bridge.AbsSplashPlugin;
import com.lorvetor.sdk.bridge.DebugSplashPlugin;
import com.lorvetor.sdk.config.PluginsManager;
import com.lorvetor.sdk.pay.SdkState;
import com.lorvetor.sdk.util.DebugLog;

/**
 * 在需要的地方继承此类，实现启动页Sdk调用的功能。
 */
public abstract class XwSplashPlugin extends Activity {

    /**
     * Called directly here, followed by finish(), only when no splash plugin is returned; on the
     * other paths the splash plugin receives this activity instead.
     */
    public abstract void onXwSplashFinish(Activity splashActivity);

    /** 显示闪屏页面. */
    private void showSplash() {
        if (SdkState.isDebugMode()) {
            DebugSplashPlugin debugSplash = new DebugSplashPlugin(this);
            debugSplash.showSplash(this);
        } else {
            AbsSplashPlugin splashPlugin = PluginsManager.createSplashPlugin(this.getApplicationContext());
            if (splashPlugin == null) {
                DebugLog.log("--startGameLaunchActivity by no splash.");
                onXwSplashFinish(this);
                finish();
            } else {
                splashPlugin.showSplash(this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        showSplash();
    }
}
