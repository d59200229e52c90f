/*
 * Holds process-wide static state: the application context captured by init, which also hands the
 * given context to Rx, and a scale ratio that starts at 1.0. setContext stores whatever context is
 * passed as is, without converting it to the application context.
 */
package com.tallerel.framework;

import android.content.Context;

import com.tallerel.framework.utils.Rx;

public class FwManager {
    private static Context sContext;
    private static float sScaleRatio = 1.0f;
    public static void init(Context context){
        sContext = context.getApplicationContext();
        Rx.init(context);
    }

    public static void addPackageName(String name){
        Rx.addPackageName(name);
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        FwManager.sContext = context;
    }

    public static float getScaleRatio() {
        return sScaleRatio;
    }

    public static void setScaleRatio(float scaleRatio) {
        FwManager.sScaleRatio = scaleRatio;
    }
}
