package com.lorvetor.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorvetor.sdk.bridge.DebugPlugin;
import com.lorvetor.sdk.pay.SdkConstants;
import com.lorvetor.sdk.pay.SdkState;

import stubs.server.GameServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helper: points the SDK's URLs at the stand-in game server, sets the debug plug-in and runs
 * the main looper while SDK threads work.
 */
public class SdkTestSupport {

    /** The stand-in game server (stubs.server.GameServer), with the SDK's URLs pointed at it. */
    public static GameServer gameServer() throws Exception {
        GameServer server = GameServer.start();
        SdkConstants.BASE_URL = server.url() + "/union/";
        SdkConstants.API_URL = server.url() + "/union/api/";
        return server;
    }

    /**
     * Makes the fallback DebugPlugin the SDK's plug-in, as PluginsManager does when
     * assets/xw_sdk_plugin.cfg names none, whatever the assets hold.
     */
    public static DebugPlugin useDebugPlugin() {
        DebugPlugin plugin = new DebugPlugin(SdkState.getAppContext());
        plugin.setSdkId("10000");
        SdkState.setSdkPlugin(plugin);
        return plugin;
    }

    /**
     * Runs the main looper, 100 ms of its clock a step, until the condition holds (work arrives
     * from SDK threads); at most 200 steps.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
