package com.ralvenor.huanling;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import stubs.server.GameServer;

/**
 * The start: plays Android launching the app (Robolectric builds the Application from the
 * manifest, then launches the launcher activity) with the stand-in game server on this machine,
 * and prints what the user sees while agreeing to the privacy terms and logging in by typing into
 * the login screen; then what the app reported to the attribution network (assets/xw_tsdk_params.cfg)
 * and what the stats server received after ten minutes in the game. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static GameServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = GameServer.start();
        System.out.println("game server stand-in: " + server.url());
    }

    private static void show(String step, Activity... screens) {
        System.out.println("\n===== " + step);
        for (Activity screen : screens) {
            System.out.println(Screen.describe(screen));
        }
    }

    @Test
    public void start() throws Exception {
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Activity splash = Screen.launchFirst().get();
        show("launched: the splash", splash);
        Activity activity = Screen.handOn(splash).get();
        WebView game = Screen.find(activity.getWindow().getDecorView(), "webview");
        Screen.idleUntil(() -> Screen.dialog() != null);
        show("app started", activity);

        Activity login = Screen.toLoginScreen();
        show("agreed to the privacy terms, allowed the permissions", activity, login);

        int toasts = Screen.toasts();
        Screen.accountLogin(login, "player1", "secret1");
        Screen.idleUntil(() -> Screen.toasts() > toasts);
        show("account page: typed player1 / secret1, tapped login (not registered yet)", login);

        View root = login.getWindow().getDecorView();
        Screen.tap(Screen.find(root, "xw_new_account"));
        Screen.idleUntil(() -> Screen.find(root, "btn_login") != null);
        Screen.type(root, "et_account", "player1");
        Screen.type(root, "et_password", "secret1");
        ((CheckBox) Screen.find(root, "cb_agree")).setChecked(true);
        show("register page: typed player1 / secret1", login);
        Screen.tap(Screen.find(root, "btn_login"));
        Screen.idleUntil(() -> Screen.loadedUrl(game) != null);
        show("tapped register and log in", activity, login);

        Screen.page(game, "{\"type\":\"switchAccount\",\"param\":{}}");
        Screen.idleUntil(Screen::started);
        Activity again = Screen.startNext();
        show("the game page asked to switch account", again);

        String before = Screen.loadedUrl(game);
        int shown = Screen.toasts();
        Screen.accountLogin(again, "player1", "wrong");
        Screen.idleUntil(() -> Screen.toasts() > shown);
        show("typed player1 / wrong, tapped login", again);

        Screen.accountLogin(again, "player1", "secret1");
        Screen.idleUntil(() -> !before.equals(Screen.loadedUrl(game)));
        show("typed player1 / secret1, tapped login", activity, again);
        System.out.println("game URL loaded: " + Screen.loadedUrl(game));

        Screen.page(game, "LogListener", "level 4 reached");
        shadowOf(Looper.getMainLooper()).idle();
        for (ShadowLog.LogItem line : ShadowLog.getLogsForTag("PRETTY_LOGGER")) {
            if (line.msg.contains("H5调用")) {
                System.out.println("the page's log message in the app's log: " + line.msg);
            }
        }
        Screen.page(game, "{\"type\":\"roleUpgrade\",\"param\":{\"role_id\":\"R1\",\"level\":\"4\"}}");
        // ten minutes in the game: the usage timer reports the time in use to the stats server
        for (int i = 0; i < 70 && server.statsUploads.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Thread.sleep(50);
        }
        for (ShadowLog.LogItem event : ShadowLog.getLogsForTag("AppLog")) {
            System.out.println("reported to the attribution network (AppLog stand-in): " + event.msg);
        }
        for (String upload : server.statsUploads) {
            System.out.println("stats upload the server received: " + upload.trim());
        }
    }
}
