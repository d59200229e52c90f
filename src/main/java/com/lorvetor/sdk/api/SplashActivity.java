/*
 * Launch activity that asks PluginsManager for a splash plugin built from the application context
 * and hands itself to that plugin's showSplash, or closes at once when no plugin is returned.
 */
package com.lorvetor.sdk.api;

import android.app.Activity;
import android.os.Bundle;

import com.lorvetor.sdk.bridge.AbsSplashPlugin;
import com.lorvetor.sdk.config.PluginsManager;

public class SplashActivity extends Activity {

    private AbsSplashPlugin mSplashPlugin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When no splash plugin is configured the activity finishes at once.
        mSplashPlugin = PluginsManager.createSplashPlugin(this.getApplicationContext());
        if (mSplashPlugin == null) {
            finish();
        } else {
            mSplashPlugin.showSplash(this);
        }
    }
}
