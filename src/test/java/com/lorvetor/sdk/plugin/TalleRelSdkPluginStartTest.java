package com.lorvetor.sdk.plugin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.ralvenor.huanling.Screen;
import com.tallerel.sdk.api.TalleRelSDK;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.util.ConfigManager;
import com.tallerel.sdk.ui.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.GameServer;

/**
 * The app's start with assets/xw_sdk_plugin.cfg naming TalleRelSdkPlugin: the game SDK's privacy
 * dialog, then its login screen, an account login, and the game page loaded with the user.
 */
@RunWith(RobolectricTestRunner.class)
public class TalleRelSdkPluginStartTest {

    @Before
    public void freshInstall() {
        // tests that ran before in this JVM may have left a user or the consent in the SDK's state
        UserManager.logout();
        if (SdkRuntime.isInitialized()) {
            ConfigManager.getInstance().setAgreeInProtocol(false);
        }
    }

    @Test
    public void startShowsTheGameSdkPrivacyThenAccountLoginLoadsTheGame() throws Exception {
        GameServer server = GameServer.start();
        String name = "start" + System.currentTimeMillis() % 1000000;
        GameServer.Account account = server.register(name, "secret7");
        Application app = RuntimeEnvironment.getApplication();
        // the user granted these before
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);

        Activity activity = Screen.launch().get();
        WebView game = Screen.find(activity.getWindow().getDecorView(), "webview");
        assertTrue("no privacy dialog", Screen.idleUntil(() -> Screen.dialog() != null
                && Screen.find(Screen.dialog().getWindow().getDecorView(), "privacy_content") != null));
        Dialog privacy = Screen.dialog();
        Screen.tap(Screen.find(privacy.getWindow().getDecorView(), "confirm_button"));
        assertTrue("consent not stored", TalleRelSDK.isAgreeInProtocol());

        assertTrue("no login screen", Screen.idleUntil(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        }));
        Activity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        View root = login.getWindow().getDecorView();
        // the phone page shows first; its "account login" link opens the account page
        Screen.idleUntil(() -> Screen.find(root, "register_button") != null);
        Screen.accountLogin(login, name, "secret7");

        assertTrue("the game page was not loaded", Screen.idleUntil(() -> Screen.loadedUrl(game) != null));
        // the game page gets the logged-in user
        assertTrue(Screen.loadedUrl(game), Screen.loadedUrl(game).contains("uuid=" + account.userId));
    }
}
