package com.ralvenor.huanling.application;

import android.content.Context;

import com.ixlerex.tzchannellibrary.main.SDKApplication;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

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
        // the logger prints nothing until an adapter is added: the app's Logger calls go to Android's log
        Logger.addLogAdapter(new AndroidLogAdapter());
        Constants.init();
    }
}
