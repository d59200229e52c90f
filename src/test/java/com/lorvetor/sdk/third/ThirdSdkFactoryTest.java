/*
 * Tests how ThirdSdkFactory picks an ad network from JSON parameters, and what the BaseReportSdk
 * it returns writes to the "AppLog" tag. Each test gets a new factory with the application and
 * channel "10000", and ShadowLog is cleared so that appLog sees only that test's lines.
 * sdkFromAssets builds the SDK from the app's xw_tsdk_params.cfg. The purchase test also starts
 * GameServer, SdkRuntime and OrderMapping, which control whether each order is reported, held in a
 * queue, or reported at once.
 */
package com.lorvetor.sdk.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lorvetor.sdk.api.RoleInfo;
import com.lorvetor.sdk.third.base.BaseReportSdk;
import com.lorvetor.sdk.third.sdk.GdtSdk;
import com.lorvetor.sdk.third.sdk.ToutiaoSdk;
import com.tallerel.sdk.api.SdkConfig;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.order.OrderMapping;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.GameServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThirdSdkFactoryTest {
    private Application app;
    private ThirdSdkFactory factory;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        factory = new ThirdSdkFactory();
        factory.setApp(app);
        factory.setPackageChannelId("10000");
        // Without this, log lines from earlier tests would break the exact list comparisons below.
        ShadowLog.clear();
    }

    /**
     * Returns only the messages, in the order they were logged, so that tests can compare whole
     * sequences.
     */
    private static List<String> appLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLog")) {
            lines.add(item.msg);
        }
        return lines;
    }

    /**
     * The whole asset is read as UTF-8 and handed to createSdk; try-with-resources closes the
     * stream even when createSdk throws.
     */
    private BaseReportSdk sdkFromAssets() throws Exception {
        try (InputStream in = app.getAssets().open("xw_tsdk_params.cfg")) {
            return factory.createSdk(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void firstNetworkWithAnAppIdAndUploadOnWins() {
        // uc has no app id, baidu is off, gdt's flag is not a number: kuaishou comes next
        String params = "{\"ucGismAppId\":\"\",\"isUploadUcGism\":\"1\",\"baiduAppId\":\"7\",\"isUploadBaidu\":\"0\","
                + "\"UserActionSetID\":\"9\",\"isUploadgdt\":\"x\",\"kuaishouAppId\":\"k1\",\"isUploadKuaishou\":\"1\"}";
        assertEquals("kuaishou", reporter(params));
        assertTrue(factory.createSdk("{\"UserActionSetID\":\"9\",\"AppSecretKey\":\"s\",\"isUploadgdt\":\"1\"}") instanceof GdtSdk);

        // A network whose upload flag is "0" yields no SDK, and so does an empty string.
        assertNull(factory.createSdk("{\"baiduAppId\":\"7\",\"isUploadBaidu\":\"0\"}"));
        assertNull(factory.createSdk(""));
        // An empty toutiao app id means there is no report config, whatever the flag; in the next
        // case the flag is "2", not "1", and the config still counts.
        assertFalse(factory.isIncludeReportConfig("{\"toutiaoAppId\":\"\",\"isuploadtoutiao\":\"1\"}"));
        assertTrue(factory.isIncludeReportConfig("{\"toutiaoAppId\":\"1\",\"isuploadtoutiao\":\"2\"}"));
    }

    /**
     * The channel name is read from the static BaseReportSdk.mInfo, which createSdk fills in as a
     * side effect; the returned SDK itself is ignored.
     */
    private String reporter(String params) {
        factory.createSdk(params);
        return BaseReportSdk.mInfo.getChannelName();
    }

    @Test
    public void networkNamedInTheAppParamsGetsLoginAndLevel() throws Exception {
        BaseReportSdk sdk = sdkFromAssets();
        assertTrue(sdk instanceof ToutiaoSdk);
        sdk.init();
        sdk.register("u1");
        sdk.loginSuccess("u1");
        RoleInfo role = new RoleInfo();
        role.setRoleLevel("3");
        sdk.onRoleInfoChange(role);

        // The init line carries the app id from the asset and the channel set in setUp; register
        // logs before the user id is set, and the login follows it.
        assertEquals(List.of("init appId=164001 channel=10000", "register method=official success=true",
                "setUserUniqueID u1", "login method=official success=true", "update_level 3"), appLog());
    }

    @Test
    public void levelThatIsNotANumberIsNotReported() throws Exception {
        BaseReportSdk sdk = sdkFromAssets();
        sdk.init();
        RoleInfo role = new RoleInfo();
        // "undefine" is not a number, so it logs nothing; only the numeric level 4 gives an
        // update_level line.
        role.setRoleLevel("undefine");
        sdk.onRoleInfoChange(role);
        role.setRoleLevel("4");
        sdk.onRoleInfoChange(role);

        assertEquals(List.of("init appId=164001 channel=10000", "update_level 4"), appLog());
    }

    @Test
    public void purchasesFollowTheServersGatingAndDelayQueue() throws Exception {
        GameServer server = GameServer.start();
        SdkRuntime.init(app, new SdkConfig());
        // The order ids name how the test expects each order to be handled: o-off is never
        // reported, o-delayed is queued, and o-now is reported at once. The interval of 5 matches
        // the 5-second idle below.
        OrderMapping.put("o-delayed", 1, 1, 1999);
        OrderMapping.put("o-now", 1, 0, 500);
        OrderMapping.put("o-off", 0, 0, 800);
        OrderMapping.setReportInterval(5);
        BaseReportSdk sdk = sdkFromAssets();

        sdk.onPrePaySuccess("o-off", 8, 800, 1);
        sdk.onPrePaySuccess("o-delayed", 19, 1999, 1);
        // Nothing is logged: o-off is gated off, and o-delayed only waits in the queue.
        assertTrue(appLog().isEmpty());

        // a direct report behind a queued one: the queue goes first, the rest one interval apart
        sdk.onPrePayFailed("o-now", 5, 500, 2);
        // The queued o-delayed order (¥19, x1) is logged right away, and o-now waits one interval.
        assertEquals(List.of("purchase goodsType/goodsName/goodsId x1 official ¥19 success=true"), appLog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Moving the looper clock on 5 seconds releases o-now, with the count taken from the
        // fourth argument (x2) and success=false because it came from onPrePayFailed.
        assertEquals("purchase goodsType/goodsName/goodsId x2 official ¥5 success=false", appLog().get(1));

        // the paid order also goes to the game server as a SEM report (cmd 812), in fen
        assertTrue(awaitCommand(server, 812, "order", 1999));

        sdk.onPrePaySuccess("o-delayed", 19, 1999, 1);
        sdk.logoutSuccess(); // drops the queued order
        sdk.onPrePaySuccess("o-now", 5, 500, 1);
        // There are only three lines, so the o-delayed order dropped at logout was never logged,
        // while o-now was logged at once.
        assertEquals(3, appLog().size());
        assertEquals("purchase goodsType/goodsName/goodsId x1 official ¥5 success=true", appLog().get(2));
    }

    /**
     * Polls up to 200 times, 50 ms apart, for a command with the given cmd, event_type and money.
     * It locks server.commands while scanning because the server adds to that list from its own
     * thread, and idles the main looper in between so that work posted there can send the request.
     */
    private static boolean awaitCommand(GameServer server, int cmd, String eventType, int money) throws Exception {
        for (int i = 0; i < 200; i++) {
            synchronized (server.commands) {
                for (JSONObject c : server.commands) {
                    if (c.optInt("cmd") == cmd && eventType.equals(c.optString("event_type")) && c.optInt("money") == money) {
                        return true;
                    }
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return false;
    }
}
