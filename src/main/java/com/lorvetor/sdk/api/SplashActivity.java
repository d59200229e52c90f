package com.lorvetor.sdk.api;

import android.app.Activity;
import android.os.Bundle;

import com.lorvetor.sdk.bridge.AbsSplashPlugin;
import com.lorvetor.sdk.config.PluginsManager;

public class SplashActivity extends Activity {

    private AbsSplashPlugin mSplashPlugin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The plugin is looked up before super.onCreate, so when none exists the activity finishes
        // without running Activity.onCreate.
        mSplashPlugin = PluginsManager.createSplashPlugin(this.getApplicationContext());
        if (mSplashPlugin == null) {
            finish();
        } else {
            // super.onCreate runs only on this path, before the plugin is handed the activity to
            // draw on.
            super.onCreate(savedInstanceState);
            mSplashPlugin.showSplash(this);
        }
    }
}
