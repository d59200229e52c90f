package com.lorvetor.sdk.third;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.elsavia.service.GismService;
import com.ralvenor.huanling.Screen;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import stubs.server.GameServer;

/**
 * From the app's start, with assets/xw_tsdk_params.cfg naming toutiao: the login is reported to
 * that network's stand-in, and the stats pipeline uploads to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportAtStartTest {

    private static GameServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = GameServer.start();
        GismService.initialized = false; // as in a new process: the stats service watches this app
    }

    @After
    public void close() {
        Screen.closeAll();
    }

    @Test
    public void loginReachesTheNetworkAndUsageTimeReachesTheServer() throws Exception {
        String user = "u" + System.nanoTime();
        server.register(user, "secret1");
        WebView game = Screen.find(Screen.launch().get().getWindow().getDecorView(), "webview");
        int uploads = server.statsUploads.size();
        Screen.accountLogin(Screen.toLoginScreen(), user, "secret1");
        assertTrue(Screen.idleUntil(() -> Screen.loadedUrl(game) != null));
        assertTrue(ShadowLog.getLogsForTag("AppLog").stream().anyMatch(l -> l.msg.equals("login method=official success=true")));

        // ten minutes in the game: the usage timer reports the time in use
        for (int i = 0; i < 70 && server.statsUploads.size() == uploads; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Thread.sleep(50);
        }
        assertTrue(server.statsUploads.get(uploads), server.statsUploads.get(uploads).contains("`ev_ac=use`"));
    }
}
