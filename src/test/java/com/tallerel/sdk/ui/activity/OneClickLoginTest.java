/*
 * Checks carrier one-click login twice in one run. With the SIM absent, the login falls back to
 * LoginActivity with a failure toast. Once the SIM is ready with a line number, backing out of the
 * login screen leads to a one-click login whose account the server keys by that number. The config
 * overrides are put before launch and removed after the test.
 */
package com.tallerel.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.ralvenor.huanling.Screen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.GameServer;

/**
 * One-click (carrier) login from the app's start. The SDK keeps the first global config it loads
 * for the whole process, so this class holds only this test.
 */
@RunWith(RobolectricTestRunner.class)
public class OneClickLoginTest {

    @After
    public void close() {
        GameServer.configOverrides.remove("istakephonelogin");
        GameServer.configOverrides.remove("sdkbusinessId");
        Screen.closeAll();
    }

    @Test
    public void oneClickLoginFallsBackWithoutASimAndLogsInTheSimsNumberWithOne() throws Exception {
        GameServer server = GameServer.start();
        // Put before launch because the SDK reads the config when the app starts. close removes
        // both keys again.
        GameServer.configOverrides.put("istakephonelogin", 1).put("sdkbusinessId", "yd-business-1");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // With the SIM absent, the first login request cannot take the one-click path and falls
        // back.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        WebView game = Screen.find(Screen.launch().get().getWindow().getDecorView(), "webview");
        Activity login = Screen.toLoginScreen();
        assertTrue(login instanceof LoginActivity);
        assertTrue(Screen.lastToast().startsWith("一键登录失败"));

        // The SIM state and number change only after the fallback, so the second login request
        // sees a ready SIM with this number.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setLine1Number("13900000130");
        // leaving the login screen makes the game ask for a login again: one-click this time
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(Screen.idleUntil(() -> Screen.loadedUrl(game) != null));
        // The server keys the created account by the phone number, and that account's userId must
        // be the uuid in the loaded game URL.
        assertEquals(server.accounts.get("13900000130").userId, Uri.parse(Screen.loadedUrl(game)).getQueryParameter("uuid"));
    }
}
