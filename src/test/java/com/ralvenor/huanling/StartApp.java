package com.ralvenor.huanling;

import android.app.Activity;
import android.app.Dialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.GameServer;

/**
 * The start: plays Android launching the app (Robolectric builds the Application from the
 * manifest, then launches the launcher activity), with the stand-in game server on this
 * machine, and prints what the user sees while logging in by typing into the login dialog.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @BeforeClass
    public static void startServer() throws Exception {
        System.out.println("game server stand-in: " + GameServer.start().url());
    }

    @Test
    public void start() throws Exception {
        Activity activity = Screen.launch().get();
        Screen.idleUntil(() -> Screen.dialog() != null);
        System.out.println(Screen.describe(activity));
    }
}
