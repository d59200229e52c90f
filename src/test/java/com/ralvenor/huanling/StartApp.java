package com.ralvenor.huanling;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.GameServer;

/**
 * The start: plays Android launching the app (Robolectric builds the Application from the
 * manifest, then launches the launcher activity) with the stand-in game server on this machine,
 * and prints what the user sees while agreeing to the privacy terms and logging in by typing into
 * the login dialog. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @BeforeClass
    public static void startServer() throws Exception {
        System.out.println("game server stand-in: " + GameServer.start().url());
    }

    private static void show(String step, Activity activity) {
        System.out.println("\n===== " + step + "\n" + Screen.describe(activity));
    }

    @Test
    public void start() throws Exception {
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Activity activity = Screen.launch().get();
        WebView game = Screen.find(activity.getWindow().getDecorView(), "webview");
        Screen.idleUntil(() -> Screen.dialog() != null);
        show("app started", activity);

        Screen.agreePrivacy();
        show("agreed to the privacy terms", activity);

        Screen.submit(Screen.dialog(), "player1", "secret1");
        Screen.idleUntil(() -> Screen.dialog() != null);
        show("typed player1 / secret1 and tapped OK before registering", activity);

        Screen.find(Screen.dialog().getWindow().getDecorView(), "tallerel_tv_goto_register").performClick();
        Screen.idleUntil(() -> Screen.dialog() != null);
        show("tapped register", activity);

        Screen.submit(Screen.dialog(), "player1", "secret1");
        Screen.idleUntil(() -> Screen.loadedUrl(game) != null);
        show("registered player1 / secret1", activity);

        Screen.page(game, "{\"type\":\"switchAccount\",\"param\":{}}");
        Screen.idleUntil(() -> Screen.dialog() != null);
        show("the game page asked to switch account", activity);

        Screen.submit(Screen.dialog(), "player1", "wrong");
        Screen.idleUntil(() -> Screen.dialog() != null);
        show("typed player1 / wrong and tapped OK", activity);

        String before = Screen.loadedUrl(game);
        Screen.submit(Screen.dialog(), "player1", "secret1");
        Screen.idleUntil(() -> !before.equals(Screen.loadedUrl(game)));
        show("typed player1 / secret1 and tapped OK", activity);
        System.out.println("game URL loaded: " + Screen.loadedUrl(game));
    }
}
