/*
 * Robolectric tests driving XwSDK role reports, exit and payment against the test GameServer,
 * which records role reports and commands for the assertions. Before each test, login sets the
 * DebugPlugin, points the SDK at a started server, registers the account payer with token t1 and
 * 10000 coin, and puts a matching UserInfo into SdkState so that calls count as logged in. Each
 * test waits with idleUntil because reports, toasts and activity starts arrive from SDK threads.
 * Role tests remember how many reports existed at the start and only count the ones added after.
 */
package com.lorvetor.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.lorvetor.sdk.SdkTestSupport;
import com.lorvetor.sdk.bridge.UserInfo;
import com.lorvetor.sdk.dialog.InnerPayActivity;
import com.lorvetor.sdk.pay.SdkState;
import com.lorvetor.sdk.prefs.AppSettings;
import com.lorvetor.sdk.util.ResourceIds;
import com.ralvenor.huanling.Screen;

import org.json.JSONObject;
import stubs.server.GameServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Role reports (cmd 10902), exit, and the pay path XwSDK.pay -> PayHelper -> DebugPlugin -> InnerPayActivity (cmd 203).
 */
@RunWith(RobolectricTestRunner.class)
public class XwSDKPayAndRoleTest {
    /**
     * Each callback is stored as text, so a whole sequence can be checked with one string
     * comparison.
     */
    private final List<String> payResults = new ArrayList<>();
    private final OnPayListener payListener = new OnPayListener() {
        @Override
        public void onPaySuccess(Bundle data) {
            payResults.add("success:" + data.getString("orderId"));
        }

        @Override
        public void onPayFailed(String message) {
            payResults.add("failed:" + message);
        }

        @Override
        public void onPayCancel() {
            payResults.add("cancel");
        }
    };

    private static RoleInfo role() {
        RoleInfo info = new RoleInfo();
        info.setRoleId("r1");
        info.setRoleName("hero");
        info.setServerId("s1");
        return info;
    }

    private GameServer server;

    @Before
    public void login() throws Exception {
        SdkTestSupport.useDebugPlugin();
        server = SdkTestSupport.gameServer();
        server.register("payer", "pw");
        GameServer.Account account = server.accounts.get("payer");
        account.token = "t1";
        account.coin = 10000;
        UserInfo user = new UserInfo();
        user.setUserId(account.userId);
        user.setUserName("payer");
        user.setTokenInner("t1");
        SdkState.setUserInfo(user);
    }

    /**
     * Returns a copy of the reports added since start, so the server appending more does not
     * change a list already taken.
     */
    private List<JSONObject> reportsSince(int start) {
        return new ArrayList<>(server.roleReports.subList(start, server.roleReports.size()));
    }

    @Test
    public void roleEventsAreReportedAsCmd10902OnlyWhenLoggedIn() throws Exception {
        // Reports recorded before this point are ignored by every count below.
        int start = server.roleReports.size();
        XwSDK.onRoleCreate(role());
        SdkTestSupport.idleUntil(() -> reportsSince(start).size() == 1);
        XwSDK.onEnterGame(role());
        SdkTestSupport.idleUntil(() -> reportsSince(start).size() == 2);
        JSONObject created = reportsSince(start).get(0);
        // A created role reports type 1 and entering the game reports type 2.
        assertEquals(1, created.getInt("type"));
        assertEquals(SdkState.getUserId(), created.getString("userid"));
        assertEquals("hero", created.getString("rolename"));
        assertEquals(2, reportsSince(start).get(1).getInt("type"));

        // After logging out, the role change must not be reported; a not-logged-in toast appears
        // instead.
        SdkState.setUserInfo(null);
        XwSDK.onRoleInfoChange(role());
        // A condition that is true from the start skips the timed steps, so only work already
        // queued on the main looper runs.
        SdkTestSupport.idleUntil(() -> true);
        assertEquals(2, reportsSince(start).size());
        assertEquals(SdkState.getAppContext().getString(ResourceIds.StringRes.notLoginTips), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payChecksOrderIdThenDebugPayReportsSuccess() throws Exception {
        // An empty cached discount config forces pay to ask the server first.
        AppSettings.getInstance().setInnerDiscountConfig("");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayInfo payInfo = new PayInfo();
        payInfo.setMoney(6);
        payInfo.setServerId("s1");
        payInfo.setRoleId("r1");
        payInfo.setRoleName("hero");
        XwSDK.pay(activity, payInfo, payListener);
        SdkTestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // Without an order id, pay stops with a toast and starts no activity.
        assertEquals(activity.getString(ResourceIds.StringRes.orderNoNullTips), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        payInfo.setOrderId("order-1");
        XwSDK.pay(activity, payInfo, payListener);
        // peek leaves the intent in place so that getNextStartedActivity on the next line can take
        // it.
        SdkTestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // fn 802 went to the server (no discount there) and its answer is cached
        assertEquals(0, new BigDecimal(6).compareTo(((PayInfo) intent.getSerializableExtra("payParams")).getMoney()));
        assertTrue(AppSettings.getInstance().getInnerDiscountConfig().contains("\"isinnerdiscount\":0"));

        // Opens the pay page with the exact intent XwSDK.pay produced.
        InnerPayActivity payActivity = Robolectric.buildActivity(InnerPayActivity.class, intent).setup().get();
        Screen.tap(payActivity.findViewById(ResourceIds.IdRes.btnPay));
        SdkTestSupport.idleUntil(() -> !payResults.isEmpty());
        assertEquals("[success:order-1]", payResults.toString());
        JSONObject payCmd = server.commands.get(server.commands.size() - 1);
        assertEquals(203, payCmd.getInt("cmd"));
        // The amount 6 in PayInfo arrives in cmd 203 as 600, a factor of 100.
        assertEquals(600, payCmd.getInt("money"));
        // The payment takes 600 from the 10000 coin set in login, leaving 9400.
        assertEquals("9400", SdkState.getUserInfo().getCoin());
    }

    @Test
    public void cachedInnerDiscountMultipliesTheAmount() throws Exception {
        // A cached discount config is used directly, with no server query; here isinnerdiscount is
        // 1 and the percent is 10.
        AppSettings.getInstance().setInnerDiscountConfig("{\"data\":{\"isinnerdiscount\":1,\"innerdiscountpercent\":10}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayInfo payInfo = new PayInfo();
        payInfo.setMoney(6);
        payInfo.setOrderId("order-2");
        XwSDK.pay(activity, payInfo, payListener);
        SdkTestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        PayInfo sent = (PayInfo) shadowOf(activity).getNextStartedActivity().getSerializableExtra("payParams");
        // With percent 10, the amount 6 is sent as 60, while the amount shown stays 6.
        assertEquals(0, new BigDecimal(60).compareTo(sent.getMoney()));
        assertEquals(0, new BigDecimal(6).compareTo(sent.getShowMoney()));
    }

    @Test
    public void exitAsksThenReportsRoleExitAndNotifiesListener() throws Exception {
        int start = server.roleReports.size();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] exits = new int[1];
        // An array holds the counter because the lambda cannot assign a local variable.
        XwSDK.exitSdk(activity, role(), () -> exits[0]++);
        SdkTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Confirming the dialog is what triggers the exit report and the listener.
        Screen.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        SdkTestSupport.idleUntil(() -> reportsSince(start).size() == 1);
        assertEquals(RoleInfo.TYPE_EXIT_GAME_UNION, reportsSince(start).get(0).getInt("type"));
        assertEquals(1, exits[0]);
        // Exiting also stores the time of the exit in settings.
        assertTrue(AppSettings.getInstance().getLong("key_last_exit_millis", 0) > 0);
    }
}
