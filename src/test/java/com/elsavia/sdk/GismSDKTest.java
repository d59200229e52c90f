/*
 * Runs the SDK against GameServer and checks what reaches it: an event uploaded as one
 * backtick-separated line and then cleared from the data directory, the first launch reported as
 * an active open, and a stored OAID handed back on the main thread. Each test starts with the
 * service marked uninitialised, an empty data directory and the server's current upload count
 * recorded.
 */
package com.elsavia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elsavia.service.GismService;
import com.elsavia.tagent.TagentTool;
import com.elsavia.tool.PreferencesHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.GameServer;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GismSDKTest {
    private Application app;
    private GameServer server;
    private int uploadsBefore;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Resets the static init flag so each test's init runs again.
        GismService.initialized = false;
        for (File f : new File(TagentTool.getDataDir(app)).listFiles()) {
            f.delete();
        }
        server = GameServer.start(); // the stand-in server on this machine; sets sdk.server
        // Uploads from earlier tests are skipped by starting the search at this count.
        uploadsBefore = server.statsUploads.size();
        // past the one-time first-run wait for an OAID
        PreferencesHolder.getPreferences(app).edit().putBoolean("cf79c465b621", false).commit();
    }

    // The first new upload the server accepted that holds the marker, as the server read it.
    private String awaitUpload(String marker) throws Exception {
        // Waits up to 200 × 100 ms = 20 s, rescanning every new upload each round.
        for (int i = 0; i < 200; i++) {
            for (int n = uploadsBefore; n < server.statsUploads.size(); n++) {
                if (server.statsUploads.get(n).contains(marker)) {
                    return server.statsUploads.get(n);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no upload with " + marker);
    }

    private GismConfig config(String appId) {
        return GismConfig.newBuilder(app).appID(appId).appName("suibian").appChannel("10000").build();
    }

    @Test
    public void eventIsStoredThenUploadedToTheServerAndCleared() throws Exception {
        try {
            // Sending before init must throw, and so must a config with an empty app id.
            GismSDK.onEvent(GismEventBuilder.onUpgradeEvent().level(2).build());
            fail("event before init");
        } catch (RuntimeException expected) {
        }
        try {
            GismSDK.init(config(""));
            fail("config without app id");
        } catch (IllegalArgumentException expected) {
        }
        GismSDK.init(config("1000"));
        assertTrue(GismSDKUtil.isInit());

        GismSDK.onEvent(GismEventBuilder.onCustomEvent().action("").build()); // fails its check: not sent
        GismSDK.onEvent(GismEventBuilder.onCustomEvent().action("loginsuccess").putKeyValue("logintype", "official").build());

        // The trailing backtick in the marker keeps it from matching a longer action name.
        String uploaded = awaitUpload("ev_ac=loginsuccess`");
        String line = uploaded.trim();
        // A single line shows the upload held just this one event.
        assertEquals(uploaded, 1, uploaded.split("\n").length);
        assertTrue(line, line.startsWith("app_id=1000`app_name=suibian`app_ch=10000`"));
        assertTrue(line, line.contains("ev_ct=custom`") && line.contains("ev_ac=loginsuccess`") && line.contains("logintype=official`"));
        // Fields are joined by backticks, with app_id, app_name and app_ch first and ev_vl last.
        assertTrue(line, line.endsWith("ev_vl=1"));
        File dir = new File(TagentTool.getDataDir(app));
        // Waits up to 50 × 100 ms = 5 s for the stored event files to be deleted after the upload.
        for (int i = 0; i < 50 && dir.list().length > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, dir.list().length);
    }

    @Test
    public void firstLaunchEverIsReportedAsAnActiveOpen() throws Exception {
        GismSDK.init(config("1000"));

        GismSDK.onLaunchApp();
        // Advances the main looper by one second, so main-thread work posted with up to that delay
        // runs before the upload is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        String uploaded = awaitUpload("ev_ac=open`");
        assertTrue(uploaded, uploaded.contains("open_type=active`"));
    }

    @Test
    public void storedOaidIsHandedBackOnTheMainThread() throws Exception {
        // Stores an OAID in preferences before init, so getOaid can answer from it.
        PreferencesHolder.getPreferences(app).edit().putString("c0305229de32", "oaid-7").commit();
        GismSDK.init(config("1000"));
        final String[] got = new String[1];
        final Thread[] thread = new Thread[1];

        GismSDK.getOaid(oaid -> {
            got[0] = oaid;
            thread[0] = Thread.currentThread();
        });
        // Up to 100 rounds of sleeping 50 ms and idling the main looper, as the callback is
        // expected to be posted there.
        for (int i = 0; i < 100 && got[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("oaid-7", got[0]);
        assertEquals(Looper.getMainLooper().getThread(), thread[0]);
    }
}
