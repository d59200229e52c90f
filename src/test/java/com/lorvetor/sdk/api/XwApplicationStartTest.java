/*
 * Robolectric tests of the SDK start-up. The first test relies on the manifest's Application
 * having already filled SdkState with the plug-in, ids, key, orientation, channel and agreement
 * pages before the test body runs. The other tests use a plain Application, or a context whose
 * assets throw, to check that initialisation happens once and that PluginsManager falls back to
 * DebugPlugin.
 */
package com.lorvetor.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;

import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.bridge.DebugPlugin;
import com.lorvetor.sdk.config.PluginsManager;
import com.lorvetor.sdk.pay.SdkState;
import com.lorvetor.sdk.util.AgreementUtils;
import com.lorvetor.sdk.util.RawResourceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The manifest's Application (MyApplication -> XwApplication) initialises the channel SDK at start.
 */
@RunWith(RobolectricTestRunner.class)
public class XwApplicationStartTest {

    @Test
    public void startBuildsThePluginOfTheAssetsAndReadsManifestMetaData() throws Exception {
        // This is already true on entry because the runner created the manifest's Application, and
        // its start-up built the plug-in.
        assertTrue(SdkState.isPluginInitialized());
        // assets/xw_sdk_plugin.cfg names the plug-in; without it PluginsManager falls back to the DebugPlugin
        String cfg = RawResourceUtils.readFile(RuntimeEnvironment.getApplication(), "xw_sdk_plugin.cfg");
        // An empty config read is replaced by what the fallback yields, a DebugPlugin with sdk id
        // 10000, so the same assertions hold with or without the asset file.
        JSONObject named = new JSONObject(cfg.isEmpty() ? "{\"plugin_name\":\"" + DebugPlugin.class.getName() + "\",\"sdk_id\":\"10000\"}" : cfg);
        assertEquals(named.getString("plugin_name"), SdkState.getSdkPlugin().getClass().getName());
        assertEquals(named.getString("sdk_id"), SdkState.getSdkPlugin().getSdkId());
        // App id 85, the app key and portrait orientation are the values the start-up read from
        // the manifest meta-data.
        assertEquals(85, SdkState.getAppId());
        assertEquals("huanling_app_key", SdkState.getAppKey());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, SdkState.getOrientation());
        // tallerel_extra {"channelId":"8402"} wins over the other channel sources
        assertEquals("8402", SdkState.getChannelId());
        // assets/xw_sdk_extra_params.cfg names both agreement pages
        assertTrue(AgreementUtils.hasPrivacyAgreement());
    }

    @Test
    @Config(application = Application.class) // an app whose Application does not extend XwApplication
    public void onApplicationCreateInitialisesOnlyOnce() {
        SdkState.setInitialized(false); // statics live on between the tests of a class
        // Under a plain Application nothing has run the SDK start-up, so this call does the
        // initialisation.
        XwSDK.onApplicationCreate(RuntimeEnvironment.getApplication());
        assertTrue(SdkState.isInitialized());
        AbsSDKPlugin started = SdkState.getSdkPlugin();
        assertEquals("8402", SdkState.getChannelId());

        XwSDK.onApplicationCreate(RuntimeEnvironment.getApplication());
        // The second call keeps the same plug-in instance, which shows initialisation did not run
        // again.
        assertSame(started, SdkState.getSdkPlugin());
    }

    @Test
    public void unreadablePluginConfigFallsBackToDebugPlugin() {
        // Throwing from getAssets makes every asset read fail, so both factories are pushed onto
        // their fallback paths.
        Context noAssets = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                throw new IllegalStateException("no assets");
            }
        };
        AbsSDKPlugin plugin = PluginsManager.createSDKPlugin(noAssets);
        assertTrue(plugin instanceof DebugPlugin);
        assertEquals("10000", plugin.getSdkId());
        // An unreadable config gives no splash plug-in at all, while the SDK plug-in falls back to
        // DebugPlugin.
        assertNull(PluginsManager.createSplashPlugin(noAssets));
    }
}
