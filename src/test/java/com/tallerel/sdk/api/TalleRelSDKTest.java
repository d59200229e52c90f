/*
 * Drives the public TalleRelSDK calls against the stub GameServer started before each test, which
 * keeps the commands it received in server.commands and role reports in server.roleReports. init()
 * starts the SDK with app id 85, and the tests then wait for the commands that follow. Counts are
 * taken before each action and compared after, so commands recorded before the test don't count.
 * Dialogs are driven through their string-resource texts, and process kills are checked through
 * ShadowProcess instead of ending the run.
 */
package com.tallerel.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.tallerel.sdk.base.device.CrashHandler;
import com.tallerel.sdk.common.core.RemoteConfig;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.util.ConfigManager;

import com.ralvenor.huanling.Screen;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import stubs.server.GameServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TalleRelSDKTest {
    private GameServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    private void init() {
        SdkConfig config = new SdkConfig();
        config.setAppId(85);
        config.setAppKey("huanling_app_key");
        TalleRelSDK.init(app, config);
    }

    /** The game-SDK commands with this number the server got so far, waiting up to 5 s for count of them. */
    private List<JSONObject> await(int cmd, int count) throws InterruptedException {
        // Polls up to 100 times with 50 ms sleeps, about 5 s, rebuilding the match list each pass;
        // with count 0 it returns on the first pass, which the tests use to snapshot the current
        // count.
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            found.clear();
            // Reads under the list's lock so a command added meanwhile can't upset the iteration.
            synchronized (server.commands) {
                for (JSONObject c : server.commands) {
                    // Only game-area commands match; optInt gives 0 when cmd is absent.
                    if (c.optInt("cmd") == cmd && "game".equals(c.optString("area"))) {
                        found.add(c);
                    }
                }
            }
            if (found.size() >= count) {
                break;
            }
            // Runs work posted to the main looper so callbacks that send the next command get
            // their turn.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return found;
    }

    private static void click(Dialog dialog, String text) {
        TextView button = Screen.findText(dialog.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in the dialog", button);
        Screen.tap(button);
        // Runs what the tap posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Level, server id and server name are fixed; only id and name vary between tests.
     */
    private static RoleInfo role(String id, String name) {
        RoleInfo role = new RoleInfo();
        role.setRoleId(id);
        role.setRoleName(name);
        role.setRoleLevel("12");
        role.setServerId("s1");
        role.setServerName("一区");
        return role;
    }

    private static UserInfo user() {
        UserInfo user = new UserInfo();
        user.setUserId("100001");
        user.setUserName("player1");
        return user;
    }

    @Test
    public void initSendsConfigAndStartReportAndAppliesTheReply() throws Exception {
        int configs = await(802, 0).size();
        int reports = await(901, 0).size();
        init();
        assertTrue(SdkRuntime.isInitialized());
        // channel id from the manifest's tallerel_extra
        assertEquals("8402", SdkRuntime.getChannelId());
        // Exactly one new 802 config request after init.
        assertEquals(configs + 1, await(802, configs + 1).size());
        List<JSONObject> sent = await(901, reports + 1);
        assertEquals(reports + 1, sent.size());
        // The first new 901 report sits at index reports and carries id 1; String.valueOf lets a
        // number or a string id match alike.
        assertEquals("1", String.valueOf(sent.get(reports).opt("id")));
        // The 802 reply is applied after init returns, so this waits up to 5 s for its idconf
        // part.
        for (int i = 0; i < 100 && RemoteConfig.getInstance().getIdConfigInfo() == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull(RemoteConfig.getInstance().getServiceInfo());
        assertNotNull(RemoteConfig.getInstance().getIdConfigInfo());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
    }

    @Test
    public void crashHandlerReportsTheCrash() throws Exception {
        init();
        // Calls the installed handler directly, so no thread really dies.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom-42"));
        JSONObject crash = null;
        for (int i = 0; i < 100 && crash == null; i++) {
            for (JSONObject report : await(901, 0)) {
                if (report.optString("errorlog").contains("boom-42")) {
                    crash = report;
                }
            }
            Thread.sleep(50);
        }
        assertNotNull("no crash report", crash);
        // The crash report carries id 2, against 1 for the start report.
        assertEquals("2", String.valueOf(crash.opt("id")));
    }

    @Test
    public void roleWithoutIdAndNameIsNotReported() throws Exception {
        init();
        int before = await(10902, 0).size();
        TalleRelSDK.sendRoleInfo(role("", ""));
        // Absence can't be polled for, so a fixed wait gives a wrongly sent report time to arrive.
        Thread.sleep(300);
        assertEquals(before, await(10902, 0).size());
    }

    @Test
    public void exitAsksThenReportsTheExitRoleAndEnds() throws Exception {
        init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int before = server.roleReports.size();
        TalleRelSDK.exit(activity, role("r-1", "勇者"));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirmation dialog shows the exit tip text before anything is reported.
        assertNotNull(Screen.findText(dialog.getWindow().getDecorView(), app.getString(com.tallerel.sdk.util.ResourceIds.StringIds.exit_game_tip)));
        click(dialog, app.getString(com.tallerel.sdk.util.ResourceIds.StringIds.exit_confirm));
        for (int i = 0; i < 100 && server.roleReports.size() == before; i++) {
            Thread.sleep(50);
        }
        // The newest role report has the exit type, compared as strings so a number or text both
        // match.
        assertEquals(String.valueOf(RoleInfo.TYPE_EXIT_GAME), String.valueOf(server.roleReports.get(server.roleReports.size() - 1).opt("type")));
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void logoutClearsTheUserAndTellsTheListener() {
        init();
        UserManager.setUser(user());
        TalleRelSDK.setOnLogoutListener(null);
        TalleRelSDK.logout();
        // without a listener nothing happens
        assertTrue(UserManager.isLoggedIn());

        // An array so the lambda can set the flag.
        final boolean[] told = {false};
        TalleRelSDK.setOnLogoutListener(() -> told[0] = true);
        TalleRelSDK.logout();
        assertTrue(told[0]);
        assertFalse(UserManager.isLoggedIn());
        assertTrue(ConfigManager.getInstance().isUserLogout());
    }

    @Test
    public void functionAnswersFromTheOrderMapping() throws Exception {
        init();
        // The test reads 300 back as reportMoney and 1 as isPayReport for order o-7.
        com.tallerel.sdk.order.OrderMapping.put("o-7", 1, 0, 300);
        Hashtable<String, Object> ext = new Hashtable<>();
        ext.put("orderId", "o-7");
        assertEquals(300, TalleRelSDK.functionSync("getReportMoney", ext).getInt("reportMoney"));
        final JSONObject[] result = new JSONObject[1];
        TalleRelSDK.function("getIsPayReport", ext, (success, msg, json) -> result[0] = json);
        // result is read right after function returns, so the callback must run before it returns.
        assertEquals(1, result[0].getInt("isPayReport"));
    }

    @Test
    public void disagreeEndsTheApp() {
        init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Consent off makes login show the privacy dialog first.
        ConfigManager.getInstance().setAgreeInProtocol(false);
        TalleRelSDK.login(activity, null, "1", "http://agreement");
        shadowOf(Looper.getMainLooper()).idle();
        click(ShadowDialog.getLatestDialog(), app.getString(com.tallerel.sdk.util.ResourceIds.StringIds.privacy_disagree));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertFalse(TalleRelSDK.isAgreeInProtocol());
    }
}
