/*
 * Checks that the plugin's role callbacks end up as role reports on the test GameServer, with the
 * logged-in user attached to each. The game SDK is initialised with an app id before the plugin is
 * built, and the user is set in UserManager before any event. The report is sent off the test
 * thread, so the test polls server.roleReports.
 */
package com.lorvetor.sdk.plugin;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lorvetor.sdk.api.RoleInfo;
import com.tallerel.sdk.api.SdkConfig;
import com.tallerel.sdk.api.TalleRelSDK;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.GameServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TalleRelSdkPluginTest {

    /**
     * Polls up to 100 times, 50 ms apart (about 5 s), until at least count reports have arrived,
     * then returns the one at index count-1; if too few arrive, the get fails the test with an
     * index error.
     */
    private static JSONObject awaitReport(GameServer server, int count) throws InterruptedException {
        for (int i = 0; i < 100 && server.roleReports.size() < count; i++) {
            Thread.sleep(50);
        }
        return server.roleReports.get(count - 1);
    }

    @Test
    public void roleEventsReachTheGameSdkRoleReport() throws Exception {
        GameServer server = GameServer.start();
        Application app = RuntimeEnvironment.getApplication();
        SdkConfig config = new SdkConfig();
        config.setAppId(85);
        TalleRelSDK.init(app, config);
        TalleRelSdkPlugin plugin = new TalleRelSdkPlugin(app);
        UserInfo user = new UserInfo();
        user.setUserId("100001");
        user.setUserName("player1");
        UserManager.setUser(user);

        RoleInfo role = new RoleInfo();
        role.setRoleId("r-5");
        role.setRoleName("勇者");
        role.setServerId("s2");
        role.setType(RoleInfo.TYPE_ROLE_CREATE);
        // The server may already hold reports from earlier tests, so the expected counts are based
        // on the size at this point (before+1, before+2).
        int before = server.roleReports.size();
        plugin.onRoleCreate(role);
        JSONObject created = awaitReport(server, before + 1);
        assertEquals("r-5", created.optString("role"));
        assertEquals("勇者", created.optString("rolename"));
        // the logged-in user goes with the role
        assertEquals("100001", created.optString("userid"));
        assertEquals("player1", created.optString("username"));
        // Both sides go through String.valueOf, so the check passes whether the report stores type
        // as a JSON number or as a string.
        assertEquals(String.valueOf(RoleInfo.TYPE_ROLE_CREATE), String.valueOf(created.opt("type")));

        role.setType(RoleInfo.TYPE_ENTER_GAME);
        plugin.onEnterGame(role);
        JSONObject entered = awaitReport(server, before + 2);
        assertEquals("s2", entered.optString("serverid"));
        assertEquals(String.valueOf(RoleInfo.TYPE_ENTER_GAME), String.valueOf(entered.opt("type")));
    }
}
