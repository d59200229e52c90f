package com.ralvenor.huanling.application;

import android.content.Context;

import com.ixlerex.tzchannellibrary.main.SDKApplication;

public class MyApplication extends SDKApplication {

    /**
     * The activity on screen, set by WebViewActivity.
     */
    public static Context curContext;
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        appContext = getApplicationContext();
        super.onCreate();
        Constants.init();
    }
}
