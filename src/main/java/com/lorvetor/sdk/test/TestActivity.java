/*
 * On creation, builds a ThirdSdkFactory holding this app's Application and the channel id read
 * from AbsSDKPlugin, but does not create any reporting SDK from it.
 */
package com.lorvetor.sdk.test;

import android.app.Activity;
import android.os.Bundle;

import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.third.ThirdSdkFactory;

public class TestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThirdSdkFactory factory = new ThirdSdkFactory();
        factory.setApp(getApplication());
        String cId = AbsSDKPlugin.getChannelId();
        factory.setPackageChannelId(cId);
    }
}
