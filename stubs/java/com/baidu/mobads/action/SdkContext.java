// Stand-in for the Baidu OCPC action SDK's context holder (not served): holds the context that BaiduAction.init hands on.
package com.baidu.mobads.action;

import android.content.Context;

public final class SdkContext {
    private static final SdkContext INSTANCE = new SdkContext();
    private Context context;

    public static SdkContext getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    void setContext(Context context) {
        this.context = context.getApplicationContext();
    }
}
