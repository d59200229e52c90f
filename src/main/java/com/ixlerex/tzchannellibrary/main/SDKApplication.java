/*
 * Application subclass that only runs XwApplication's startup in onCreate.
 */
package com.ixlerex.tzchannellibrary.main;

import com.lorvetor.sdk.api.XwApplication;

public class SDKApplication extends XwApplication {
    @Override
    public void onCreate() {
        super.onCreate();

    }
}
