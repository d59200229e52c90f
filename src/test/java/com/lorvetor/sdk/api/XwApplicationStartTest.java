package com.lorvetor.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;

import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.bridge.DebugPlugin;
import com.lorvetor.sdk.pay.SdkState;
import com.lorvetor.sdk.util.AgreementUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The manifest's Application (MyApplication -> XwApplication) initialises the channel SDK at start.
 */
@RunWith(RobolectricTestRunner.class)
public class XwApplicationStartTest {

    @Test
    public void startBuildsDebugPluginAndReadsManifestMetaData() {
        assertTrue(SdkState.isPluginInitialized());
        // no assets/xw_sdk_plugin.cfg: PluginsManager falls back to the DebugPlugin
        assertTrue(SdkState.getSdkPlugin() instanceof DebugPlugin);
        assertEquals("10000", SdkState.getSdkPlugin().getSdkId());
        assertEquals(85, SdkState.getAppId());
        assertEquals("huanling_app_key", SdkState.getAppKey());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, SdkState.getOrientation());
        // tallerel_extra {"channelId":"8402"} wins over the other channel sources
        assertEquals("8402", SdkState.getChannelId());
        // assets/xw_sdk_extra_params.cfg names both agreement pages
        assertTrue(AgreementUtils.hasPrivacyAgreement());
    }

    @Test
    public void onApplicationCreateInitialisesOnlyOnce() {
        AbsSDKPlugin started = SdkState.getSdkPlugin();
        XwSDK.onApplicationCreate(RuntimeEnvironment.getApplication());
        assertSame(started, SdkState.getSdkPlugin());

        // an Application that does not extend XwApplication calls it from its own onCreate
        SdkState.setInitialized(false);
        XwSDK.onApplicationCreate(RuntimeEnvironment.getApplication());
        assertTrue(SdkState.isInitialized());
        assertNotSame(started, SdkState.getSdkPlugin());
        assertTrue(SdkState.getSdkPlugin() instanceof DebugPlugin);
    }
}
