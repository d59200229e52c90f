/*
 * Drives the SDK's pay flow under Robolectric against a local GameServer. The flow covers the
 * login, the game's pay call, PayActivity's choice of pay way and coupon, and PayOrderActivity
 * placing the order over the route the server chooses. Tests change the server's payRoutes, popup
 * fields, coupons and configOverrides, then restore them in finally blocks, since one static
 * server serves the whole class. Static helpers start the order screen as PayLauncher would, wait
 * for it to finish and return its result Intent. Others inspect server.orders and server.commands
 * to see what reached the server.
 */
package com.tallerel.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvenor.huanling.Screen;
import com.tallerel.sdk.api.BaseTalleRelSDK;
import com.tallerel.sdk.api.OnPayListener;
import com.tallerel.sdk.api.PayInfo;
import com.tallerel.sdk.api.TalleRelSDK;
import com.tallerel.sdk.common.core.RemoteConfig;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.entity.CouponInfo;
import com.tallerel.sdk.common.pay.activity.PayOrderActivity;
import com.tallerel.sdk.ui.activity.CouponChooseActivity;
import com.tallerel.sdk.ui.activity.PayActivity;
import com.tallerel.sdk.util.ResourceIds;
import com.torvovio.core.activity.WeChatH5Activity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.json.JSONObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import com.tallerel.sdk.ui.activity.LoginScreensTest;

import stubs.server.GameServer;

/** The game SDK's pay screens against the stand-in game server: orders are made and stay unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {
    /**
     * There is one server for the whole class, started once before any test.
     */
    private static GameServer server;
    /**
     * A counter that keeps the registered user names distinct within a run.
     */
    private static int players;

    @BeforeClass
    public static void startServer() throws Exception {
        server = GameServer.start();
        // an earlier test class may have pointed "sdk.server" elsewhere or cleared it
        System.setProperty(GameServer.PROPERTY, server.url());
    }

    @Before
    public void initSdk() {
        // Reuses the login test class's SDK setup, so both classes start from the same state.
        new LoginScreensTest().initSdk();
        // These static flags outlive each test's activities, so they are cleared before each test.
        PayActivity.isActive = false;
        PayOrderActivity.isPaying = false;
        // this server's 802 sends no pay-row order, so none may be left from an earlier test class
        RemoteConfig.getInstance().setPaytypeSort(null);
    }

    /** A registered player logged in through the SDK's own token login (103 + 802 + 208). */
    static GameServer.Account login() {
        // The user name is "payer", then the counter, then nanoTime modulo 100000. For example the
        // third login might give "payer3" followed by up to five digits.
        GameServer.Account account = server.register("payer" + (++players) + System.nanoTime() % 100000, "secret1");
        // silentLogin returns true once the token login has gone through.
        assertTrue(TalleRelSDK.silentLogin(account.userName, account.token, ""));
        return account;
    }

    /**
     * The money is in fen, so 600 is the 6 yuan that the coupon test's comments refer to.
     */
    static PayInfo payInfo(String cpOrderId, int fen) {
        PayInfo info = new PayInfo();
        info.setOrderId(cpOrderId);
        info.setMoney(fen);
        info.setProductName("60 gems");
        info.setServerId("s1");
        info.setRoleId("r1");
        info.setRoleName("hero");
        return info;
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static String toast() {
        // Idles the main looper first so that toasts posted by earlier steps have been shown
        // before the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void purchaseGoesThroughThePayScreensAndStaysUnpaid() throws Exception {
        GameServer.Account account = login();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Listener listener = new Listener();
        // pay returns at once and the pay screen is started on a later looper turn, so the test
        // polls for it.
        TalleRelSDK.pay(game, payInfo("cp-1", 600), listener);
        assertTrue(Screen.runUntil(() -> shadowOf(game).peekNextStartedActivity() != null));
        Intent payIntent = shadowOf(game).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), payIntent.getComponent().getClassName());
        // The 211 command has gone out by the time the pay screen is started.
        assertTrue(sent(211));

        // Robolectric does not start the pay screen by itself, so it is built from the intent the
        // game activity tried to start.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        View wechat = pay.findViewById(ResourceIds.id.payonline_wechat_layout);
        View alipay = pay.findViewById(ResourceIds.id.payonline_alipay_layout);
        // the stand-in's 208 turns on WeChat (3) and Alipay (2); 802 leaves coin pay off
        assertEquals(View.VISIBLE, wechat.getVisibility());
        assertEquals(View.VISIBLE, alipay.getVisibility());
        assertEquals(View.GONE, pay.findViewById(ResourceIds.id.payonline_coin_layout).getVisibility());
        Screen.tap(alipay);
        // Choosing Alipay deselects WeChat, so only one pay way is selected at a time.
        assertTrue(alipay.isSelected());
        assertFalse(wechat.isSelected());

        // this server routes Alipay orders to the ipaynow plug-in, whose stand-in answers "not paid"
        server.payRoutes.put(2, 12);
        try {
            Screen.tap(pay.findViewById(ResourceIds.id.payonline_pay_btn));
            // The pay button starts the order screen for a result, which is picked up here.
            ShadowActivity.IntentForResult started = shadowOf(pay).getNextStartedActivityForResult();
            assertEquals(PayOrderActivity.class.getName(), started.intent.getComponent().getClassName());
            // while the order screen is up, closing the pay screen is refused
            Screen.tap(pay.findViewById(ResourceIds.id.pay_close_btn));
            assertTrue(toast().startsWith(text(ResourceIds.string.pay_paying_tip)));

            // PayOrderActivity places the order on its own, and finished waits for it and returns
            // its result.
            Intent result = finished(Robolectric.buildActivity(PayOrderActivity.class, started.intent).setup());
            // The result carries pay_result 3 and the route 12 that the server chose as pay_type.
            assertEquals(3, result.getIntExtra("pay_result", -1));
            assertEquals(12, result.getIntExtra("pay_type", -1));
            // pay_outorderid is the server's key in orders. The stored order keeps the game's id
            // as apporderid and has state 0.
            JSONObject serverOrder = server.orders.get(result.getStringExtra("pay_outorderid"));
            assertEquals("cp-1", serverOrder.getString("apporderid"));
            assertEquals(account.userId, serverOrder.getString("userid"));
            assertEquals(0, serverOrder.getInt("state"));

            // Handing the result back makes the pay screen toast processing. Only after that does
            // the close button finish it, and the game listener then hears a single cancel.
            shadowOf(pay).receiveResult(started.intent, Activity.RESULT_OK, result);
            assertTrue(toast().startsWith(text(ResourceIds.string.pay_result_processing)));
            Screen.tap(pay.findViewById(ResourceIds.id.pay_close_btn));
            assertTrue(pay.isFinishing());
            // The listener call can arrive on a later looper turn, so the test waits for it before
            // comparing.
            Screen.runUntil(() -> !listener.calls.isEmpty());
            assertEquals(Collections.singletonList("cancel"), listener.calls);
        } finally {
            // Restores route 23 even when an assertion fails, since later tests share the server.
            server.payRoutes.put(2, 23);
        }
    }

    @Test
    public void aVolumeKeyWhileAReportedPaymentIsCheckedLeavesTheCheckUp() throws Exception {
        login();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        TalleRelSDK.pay(game, payInfo("cp-check", 600), new Listener());
        assertTrue(Screen.runUntil(() -> shadowOf(game).peekNextStartedActivity() != null));
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        Screen.tap(pay.findViewById(ResourceIds.id.payonline_alipay_layout));
        server.payRoutes.put(2, 12);
        try {
            Screen.tap(pay.findViewById(ResourceIds.id.payonline_pay_btn));
            ShadowActivity.IntentForResult started = shadowOf(pay).getNextStartedActivityForResult();
            Intent result = finished(Robolectric.buildActivity(PayOrderActivity.class, started.intent).setup());
            // the order screen reports the order paid: the pay screen asks the server about it
            shadowOf(pay).receiveResult(started.intent, Activity.RESULT_OK, result.putExtra("pay_result", 1));
            android.app.Dialog check = ShadowDialog.getLatestDialog();
            // A volume-down key press leaves the check dialog showing and the pay screen open.
            check.onKeyDown(android.view.KeyEvent.KEYCODE_VOLUME_DOWN,
                    new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_DOWN));
            assertTrue(check.isShowing());
            assertFalse(pay.isFinishing());
        } finally {
            server.payRoutes.put(2, 23);
        }
    }

    /**
     * Records each pay callback as a string, with the order id or message appended, in the order
     * the callbacks arrive.
     */
    static class Listener implements OnPayListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onPaySuccess(String orderId) {
            calls.add("success " + orderId);
        }

        @Override
        public void onPayFailed(String message) {
            calls.add("failed " + message);
        }

        @Override
        public void onPayCancel() {
            calls.add("cancel");
        }
    }

    /**
     * Returns true if any recorded command has the given cmd code, scanning a copy of the list
     * taken by toArray. optInt gives 0 when cmd is missing, so such entries never match a nonzero
     * code.
     */
    static boolean sent(int cmd) {
        for (JSONObject command : server.commands.toArray(new JSONObject[0])) {
            if (command.optInt("cmd") == cmd) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void payNeedsALoginThenPassesThe211PopupToThePayScreen() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Listener listener = new Listener();
        // The command log is cleared so that the 812 found below comes from this pay call.
        server.commands.clear();
        TalleRelSDK.pay(game, payInfo("cp-0", 600), listener);
        // Without a login the call only shows the not-logged-in toast and opens no screen.
        assertTrue(toast().startsWith(text(ResourceIds.StringIds.not_login_tip)));
        // the SEM report (812) goes out even before the login check
        assertTrue(Screen.runUntil(() -> sent(812)));
        assertNull(shadowOf(game).getNextStartedActivity());

        login();
        // with isshow 1 the 211 tip is shown, and only its continue button opens the pay screen
        server.popupShow = 1;
        // The tip is given as HTML markup.
        server.popupTip = "<b>tip</b>";
        try {
            TalleRelSDK.pay(game, payInfo("cp-2", 600), listener);
            assertTrue(Screen.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
            // While the 211 dialog is up, no pay screen has been started.
            assertNull(shadowOf(game).getNextStartedActivity());
            // The continue button is the view with the cancelButton id, identified by its text.
            Button goOn = ShadowDialog.getLatestDialog().findViewById(ResourceIds.ViewIds.cancelButton);
            assertEquals(text(ResourceIds.StringIds.pay_intercept_continue), goOn.getText().toString());
            Screen.tap(goOn);
        } finally {
            // popupShow is reset in finally so later pay calls skip the dialog.
            server.popupShow = 0;
        }
        assertTrue(Screen.runUntil(() -> shadowOf(game).peekNextStartedActivity() != null));
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        // The pay screen's intent carries the game's PayInfo as a parcelable under "payinfo".
        assertEquals("cp-2", ((PayInfo) intent.getParcelableExtra("payinfo")).getOrderId());
        // Opening the pay screen reports nothing to the game listener.
        assertTrue(listener.calls.isEmpty());
    }

    /** Starts PayOrderActivity as PayLauncher does and gives its result once it has finished. */
    static Intent payOrder(int payWay, PayInfo info) throws Exception {
        return finished(startOrder(payWay, info));
    }

    /**
     * Polls until the order screen is finishing and reads its result Intent, then takes it through
     * pause, stop and destroy. The result is read before the activity is torn down.
     */
    static Intent finished(ActivityController<PayOrderActivity> order) throws Exception {
        assertTrue(Screen.runUntil(order.get()::isFinishing));
        Intent result = shadowOf(order.get()).getResultIntent();
        order.pause().stop().destroy();
        return result;
    }

    @Test
    public void launcherRefusesBadArguments() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // A bad pay way is refused with a toast: -1 gives the parameter error, 33 gives the
        // not-installed toast because no app is installed yet in this test, and 35 gives the
        // unsupported-type toast.
        assertFalse(PayLauncher.launch(game, -1, 1, payInfo("cp-x", 600)));
        assertTrue(toast().startsWith(text(ResourceIds.StringIds.pay_param_error)));
        assertFalse(PayLauncher.launch(game, 33, 1, payInfo("cp-x", 600)));
        assertTrue(toast().startsWith(text(ResourceIds.StringIds.wx_not_installed)));
        assertFalse(PayLauncher.launch(game, 35, 1, payInfo("cp-x", 600)));
        assertTrue(toast().startsWith(text(ResourceIds.StringIds.pay_type_not_supported)));
        // None of the refused launches started an activity.
        assertNull(shadowOf(game).getNextStartedActivityForResult());

        // a second launch while the order screen is up is refused; without a login its 201 fails
        ActivityController<PayOrderActivity> order = startOrder(32, payInfo("cp-once", 600));
        // A second launch is refused while the first order screen is still up.
        assertFalse(PayLauncher.launch(game, 32, 1, payInfo("cp-twice", 600)));
        Intent result = finished(order);
        // With no login in this test, the order fails with pay_result 2 and the server's message
        // in pay_msg.
        assertEquals(2, result.getIntExtra("pay_result", -1));
        assertEquals("请先登录", result.getStringExtra("pay_msg"));
        // Once the first order screen has finished, a new launch is accepted again.
        assertTrue(PayLauncher.launch(game, 32, 1, payInfo("cp-again", 600)));
    }

    /** Starts PayOrderActivity as PayLauncher does; the caller drives it on. */
    static ActivityController<PayOrderActivity> startOrder(int payWay, PayInfo info) {
        // Each launch gets its own throwaway game activity.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(PayLauncher.launch(game, payWay, 1, info));
        // Builds the order screen from the intent PayLauncher started, and sets it up without
        // waiting for it to finish.
        return Robolectric.buildActivity(PayOrderActivity.class, shadowOf(game).getNextStartedActivityForResult().intent).setup();
    }

    /**
     * A linear scan of the server's orders by the game's order id.
     */
    static boolean hasOrder(String cpOrderId) {
        for (JSONObject order : server.orders.values()) {
            if (cpOrderId.equals(order.optString("apporderid"))) {
                return true;
            }
        }
        return false;
    }

    static void assertUnpaid(Intent result) throws Exception {
        // State 0 on the server's record is what these tests take as unpaid.
        assertEquals(0, server.orders.get(result.getStringExtra("pay_outorderid")).getInt("state"));
    }

    /**
     * Registers the package with the shadow package manager, so the SDK finds that app installed.
     */
    static void installApp(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.versionCode = 1;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    @Test
    public void eachServerRouteRunsItsPresenterAndTheOrderStaysUnpaid() throws Exception {
        login();
        try {
            // 2: the served Alipay SDK answers with no paid status
            server.payRoutes.put(2, 2);
            // Route 2 fails the pay with pay_result 2.
            Intent result = payOrder(32, payInfo("cp-ali", 600));
            assertEquals(2, result.getIntExtra("pay_result", -1));
            assertUnpaid(result);

            // 16: the installed WeChat plug-in app is started and answers by broadcast
            server.payRoutes.put(2, 16);
            installApp("com.example.wxplugin");
            ActivityController<PayOrderActivity> plugin = startOrder(32, payInfo("cp-plugin", 600));
            assertTrue(Screen.runUntil(() -> Screen.started("com.example.wxplugin.PayActivity") != null));
            // The plug-in's answer comes back as a broadcast with resultCode -2, which the order
            // screen turns into pay_result 3.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("pay.weixin.plugin.payresult").putExtra("resultCode", -2));
            result = finished(plugin);
            assertEquals(3, result.getIntExtra("pay_result", -1));
            assertUnpaid(result);

            // 24: WeChat H5; back from the page, the order query (202 + 117 + 852) finds it unpaid and files
            // the 852 pay-report values
            server.payRoutes.put(2, 24);
            ActivityController<PayOrderActivity> h5 = startOrder(32, payInfo("cp-h5", 700));
            assertTrue(Screen.runUntil(() -> hasOrder("cp-h5")));
            // The sleep and the one-second looper idle let the H5 order request finish. pause then
            // resume stands in for coming back from the page, which starts the order query.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            h5.pause().resume();
            result = finished(h5);
            assertEquals(2, result.getIntExtra("pay_result", -1));
            assertUnpaid(result);
            Hashtable<String, Object> ext = new Hashtable<>();
            ext.put("orderId", result.getStringExtra("pay_outorderid"));
            // The 852 reply stored pay-report values for the order, so the report money reads 700,
            // the order's money here.
            assertEquals(700, BaseTalleRelSDK.functionSync("getReportMoney", ext).getInt("reportMoney"));
            assertEquals(1, BaseTalleRelSDK.functionSync("getIsPayReport", ext).getInt("isPayReport"));

            // 21: WeChat through the pay API opens its H5 page; nothing reports paid meanwhile
            installApp("com.tencent.mm");
            // Pay way 33 with the app installed opens WeChatH5Activity. The order screen stays up
            // and never finishes, so it is destroyed by hand.
            ActivityController<PayOrderActivity> wx = startOrder(33, payInfo("cp-wx", 600));
            assertTrue(Screen.runUntil(() -> Screen.started(WeChatH5Activity.class.getName()) != null));
            assertFalse(wx.get().isFinishing());
            wx.destroy();

            // a route this SDK does not know fails the pay
            server.payRoutes.put(2, 99);
            // Route 99 fails the pay, with "unknow paytype" in pay_msg.
            result = payOrder(32, payInfo("cp-unknown", 600));
            assertEquals(2, result.getIntExtra("pay_result", -1));
            assertTrue(result.getStringExtra("pay_msg").contains("unknow paytype"));
        } finally {
            server.payRoutes.put(2, 23);
        }
    }

    @Test
    public void aChosenCouponLowersThePriceAndGoesWithTheOrder() throws Exception {
        login();
        // For 600 fen only c-100 is usable: its quotalevel of 500 is at most 600, while c-big
        // needs 10000. So the coupon count reads 1.
        server.coupons.add(new JSONObject().put("coupon", "c-100").put("quota", 100).put("quotalevel", 500)
                .put("content", "one yuan off").put("timestring", "2026-12-31"));
        server.coupons.add(new JSONObject().put("coupon", "c-big").put("quota", 500).put("quotalevel", 10000)
                .put("content", "not for this money").put("timestring", "2026-12-31"));
        try {
            Intent payIntent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("payinfo", payInfo("cp-coupon", 600));
            PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
            TextView couponText = pay.findViewById(ResourceIds.id.coupon_num_txt);
            // the wallet batch (301 ...) counts the one coupon usable for 6 yuan
            assertTrue(Screen.runUntil(() -> couponText.getText().toString().startsWith("1")));
            Screen.tap(couponText);
            ShadowActivity.IntentForResult choose = shadowOf(pay).getNextStartedActivityForResult();
            assertEquals(CouponChooseActivity.class.getName(), choose.intent.getComponent().getClassName());

            CouponChooseActivity chooser = Robolectric.buildActivity(CouponChooseActivity.class, choose.intent).setup().get();
            RecyclerView list = chooser.findViewById(ResourceIds.ViewIds.recyclerView);
            // the first frame is drawn while the first page is on its way
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            assertTrue(Screen.runUntil(() -> {
                list.measure(0, 0);
                list.layout(0, 0, 480, 800);
                return list.getChildCount() > 0;
            }));
            // 302 sends one page with "hasnext" 0: the one usable coupon is listed once
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            // Counts the rows that hold a select checkbox, which is one per listed coupon.
            int rows = 0;
            for (int i = 0; i < list.getChildCount(); i++) {
                rows += list.getChildAt(i).findViewById(ResourceIds.ViewIds.cb_select) != null ? 1 : 0;
            }
            assertEquals(1, rows);
            CheckBox select = list.getChildAt(0).findViewById(ResourceIds.ViewIds.cb_select);
            assertFalse(select.isChecked());
            Screen.tap(select);
            // Ticking a coupon finishes the chooser with that coupon under "couponinfo".
            assertTrue(chooser.isFinishing());
            Intent chosen = shadowOf(chooser).getResultIntent();
            assertEquals("c-100", ((CouponInfo) chosen.getParcelableExtra("couponinfo")).getCouponCode());

            shadowOf(pay).receiveResult(choose.intent, Activity.RESULT_OK, chosen);
            TextView payPrice = pay.findViewById(ResourceIds.id.pay_price_txt);
            assertEquals(View.VISIBLE, payPrice.getVisibility());
            // The shown price is 600 minus the quota of 100, which is 500 fen, so it starts with
            // "5".
            assertTrue(payPrice.getText().toString().startsWith("5"));
            // opened again, the chooser marks the coupon already chosen
            Screen.tap(couponText);
            Intent again = shadowOf(pay).getNextStartedActivityForResult().intent;
            // The reopened chooser is given the chosen code under "couponid" and shows that row
            // already ticked.
            assertEquals("c-100", again.getStringExtra("couponid"));
            RecyclerView list2 = Robolectric.buildActivity(CouponChooseActivity.class, again).setup().get().findViewById(ResourceIds.ViewIds.recyclerView);
            assertTrue(Screen.runUntil(() -> {
                list2.measure(0, 0);
                list2.layout(0, 0, 480, 800);
                return list2.getChildCount() > 0;
            }));
            assertTrue(((CheckBox) list2.getChildAt(0).findViewById(ResourceIds.ViewIds.cb_select)).isChecked());

            server.payRoutes.put(2, 12);
            Screen.tap(pay.findViewById(ResourceIds.id.payonline_alipay_layout));
            Screen.tap(pay.findViewById(ResourceIds.id.payonline_pay_btn));
            ShadowActivity.IntentForResult started = shadowOf(pay).getNextStartedActivityForResult();
            Intent result = finished(Robolectric.buildActivity(PayOrderActivity.class, started.intent).setup());
            // The server's order records the chosen coupon code.
            assertEquals("c-100", server.orders.get(result.getStringExtra("pay_outorderid")).getString("coupon"));
            assertUnpaid(result);
        } finally {
            // Coupons and the route are reset, since the server outlives this test.
            server.coupons.clear();
            server.payRoutes.put(2, 23);
        }
    }

    @Test
    public void platformCoinTakesNoCouponAndPaysWith203() throws Exception {
        // the server's switch for coin pay (802 "coinpaystate"), as it comes with this login
        GameServer.configOverrides.put("coinpaystate", 1);
        server.coupons.add(new JSONObject().put("coupon", "c-100").put("quota", 100).put("quotalevel", 500)
                .put("content", "one yuan off").put("timestring", "2026-12-31"));
        try {
            login();
            Intent payIntent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("payinfo", payInfo("cp-coins", 600));
            PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
            TextView couponText = pay.findViewById(ResourceIds.id.coupon_num_txt);
            assertTrue(Screen.runUntil(() -> couponText.getText().toString().startsWith("1")));
            View coin = pay.findViewById(ResourceIds.id.payonline_coin_layout);
            assertEquals(View.VISIBLE, coin.getVisibility());
            Screen.tap(coin);
            // Choosing coin pay replaces the coupon count with the unusable text, and tapping that
            // text opens no chooser.
            assertEquals(text(ResourceIds.string.coupon_coin_unusable), couponText.getText().toString());
            Screen.tap(couponText);
            assertNull(shadowOf(pay).getNextStartedActivityForResult());

            Screen.tap(pay.findViewById(ResourceIds.id.payonline_pay_btn));
            ShadowActivity.IntentForResult started = shadowOf(pay).getNextStartedActivityForResult();
            // Coin pay sets PayLauncher's static channel to 99999 once the pay button is tapped.
            assertEquals(99999, PayLauncher.getPayChannel());
            // The log is cleared after the launch, so a 203 found later comes from the order
            // screen's run.
            server.commands.clear();
            Intent result = finished(Robolectric.buildActivity(PayOrderActivity.class, started.intent).setup());
            // a new account holds no coin, so the 203 coin order is refused
            assertTrue(sent(203));
            assertEquals(2, result.getIntExtra("pay_result", -1));
            assertEquals(99999, result.getIntExtra("pay_type", -1));
            // The order fails with pay_result 2 and the server's refusal text, and the pay screen
            // shows the same text as a toast.
            assertEquals("平台币余额不足", result.getStringExtra("pay_msg"));
            shadowOf(pay).receiveResult(started.intent, Activity.RESULT_OK, result);
            assertTrue(toast().startsWith("平台币余额不足"));
        } finally {
            server.coupons.clear();
            // The override is removed so later logins get the default coin switch.
            GameServer.configOverrides.remove("coinpaystate");
        }
    }

    @Test
    public void missingWeChatPluginIsFetchedByTheDownloadServiceAndHandedToTheInstaller() throws Exception {
        login();
        // Android binds the SDK's own download service in-process; here the host hands its binder over
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), com.tallerel.sdk.common.download.DownloadService.class),
                Robolectric.setupService(com.tallerel.sdk.common.download.DownloadService.class).onBind(null));
        SdkRuntime.initDownloadTask();
        shadowOf(Looper.getMainLooper()).idle();
        server.payRoutes.put(2, 16);
        try {
            Intent result = finished(startOrder(32, payInfo("cp-plugin-get", 600)));
            // the stand-in's package is saved in the SDK's apk folder; it is no app, so the installer refuses it
            assertTrue(new java.io.File(com.tallerel.sdk.util.StoragePaths.apkDir + "plugin.apk").isFile());
            assertTrue(toast().startsWith(text(ResourceIds.StringIds.apk_parse_failed)));
            assertEquals(4, result.getIntExtra("pay_result", -1));
            assertUnpaid(result);
        } finally {
            server.payRoutes.put(2, 23);
        }
    }
}
