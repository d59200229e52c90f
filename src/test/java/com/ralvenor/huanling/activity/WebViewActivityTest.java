/*
 * Runs the app's launcher activity under Robolectric against a GameServer started once for the
 * class, and checks what the game page's bridge does with the JSON messages sent through
 * Screen.page: pay, links, clipboard, toasts, role reports and account switching. Before each
 * test, launch starts a fresh WebViewActivity, finds its game WebView and registers a new account
 * on the shared server; close shuts every screen afterwards. Tests that need a logged-in game call
 * login first, which passes the login screen and waits until the WebView has loaded a URL. Other
 * tests drive the WebViewClient and the activity lifecycle directly.
 */
package com.ralvenor.huanling.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvetor.sdk.pay.SdkState;
import com.lorvetor.sdk.plugin.TalleRelSdkPlugin;
import com.ralvenor.huanling.Screen;
import com.ralvenor.huanling.application.MyApplication;
import com.tallerel.sdk.ui.activity.LoginActivity;
import com.tallerel.sdk.ui.activity.ServiceDialogActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

import stubs.server.GameServer;

/**
 * The app's start and the game page's bridge, from the manifest's Application and launcher
 * activity, against the stand-in game server.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Shared by every test in the class, so its accounts and role reports build up from test to
     * test; each test uses its own account name to keep them apart.
     */
    private static GameServer server;
    /**
     * Kept so lifecycleReachesSdk can move the same activity through pause, stop, restart and
     * resume.
     */
    private ActivityController<WebViewActivity> controller;
    private WebViewActivity activity;
    private WebView game;
    /**
     * The account name for this test; role ids such as "R-" + user are built from it, so role
     * reports from different tests never share a role.
     */
    private String user;

    @BeforeClass
    public static void startServer() throws Exception {
        server = GameServer.start();
    }

    @Before
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        // The unchecked cast takes the launched activity to be WebViewActivity, the manifest's
        // launcher activity.
        controller = (ActivityController<WebViewActivity>) Screen.launch();
        activity = controller.get();
        game = Screen.find(activity.getWindow().getDecorView(), "webview");
        // nanoTime gives a name that earlier tests have not registered on the same long-lived
        // server, so register never meets an existing account.
        user = "u" + System.nanoTime();
        server.register(user, "secret1");
    }

    @After
    public void close() {
        Screen.closeAll();
    }

    private void login() throws Exception {
        // toLoginScreen goes through the privacy terms and permissions first, and then the account
        // logs in with the password registered in launch.
        Screen.accountLogin(Screen.toLoginScreen(), user, "secret1");
        // The assertion fails the test if the WebView never loads a URL, which would mean the
        // login never reached the game.
        assertTrue(Screen.idleUntil(() -> Screen.loadedUrl(game) != null));
    }

    @Test
    public void appStartInitialisesSdkAndShowsGameScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertTrue(SdkState.getSdkPlugin() instanceof TalleRelSdkPlugin);
        // Before any page has finished, the splash covers the game and the error pane is INVISIBLE
        // rather than GONE.
        assertEquals(View.VISIBLE, Screen.find(activity.getWindow().getDecorView(), "web_splash").getVisibility());
        assertEquals(View.INVISIBLE, Screen.find(activity.getWindow().getDecorView(), "web_error_ll").getVisibility());
        assertTrue(Screen.toLoginScreen() instanceof LoginActivity);
    }

    @Test
    public void loginAtStartLoadsGameUrlWithUidAndToken() throws Exception {
        login();
        // Each query value is compared with the account the server made at registration, so with
        // userId "42" and token "t" accountName must read "42.t".
        Uri url = Uri.parse(Screen.loadedUrl(game));
        GameServer.Account account = server.accounts.get(user);
        assertEquals("h5.game.example", url.getHost());
        assertEquals(account.userId, url.getQueryParameter("uuid"));
        assertEquals(account.userId + "." + account.token, url.getQueryParameter("accountName"));
        assertEquals("8402", url.getQueryParameter("channel_id"));
        assertEquals("85", url.getQueryParameter("app_id"));
    }

    @Test
    public void loginCancelShowsMessageAndLogsInAgain() throws Exception {
        Activity login = Screen.toLoginScreen();
        Object firstLogin = SdkState.getLoginListener();
        // A back press is sent as both a key-down and a key-up event, the same as a real key.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Cancelling makes the SDK start a new login with a new listener object, so a change of
        // listener shows that login began again.
        assertTrue(Screen.idleUntil(() -> SdkState.getLoginListener() != firstLogin));
        assertTrue(Screen.lastToast().startsWith("登录已取消"));
    }

    @Test
    public void paidAnswerTheServerDoesNotConfirmShowsItsMessageAndTheServiceContacts() throws Exception {
        login();
        // this server sends Alipay orders to the WeChat plug-in app, which answers "paid" by broadcast
        server.payRoutes.put(2, 16);
        // A package with the plug-in's name is installed so the pay flow treats the plug-in app as
        // present.
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.example.wxplugin";
        plugin.versionCode = 1;
        shadowOf(activity.getPackageManager()).installPackage(plugin);
        // pay_param is a JSON text inside the JSON message, so it is quoted before it goes in.
        Screen.page(game, "{\"type\":\"actionPayFun\",\"param\":{\"type\":1,\"url\":{\"pay_param\":"
                + JSONObject.quote("{\"Price\":6,\"OrderId\":\"G-2\",\"ServerId\":\"s1\",\"RoleId\":\"r1\"}") + "}}}");
        assertTrue(Screen.idleUntil(Screen::started));
        Activity pay = Screen.startNext();
        Screen.tap(Screen.find(pay.getWindow().getDecorView(), "payonline_alipay_layout"));
        Screen.tap(Screen.find(pay.getWindow().getDecorView(), "payonline_pay_btn"));
        // The pay screen starts the order screen for a result; the test starts it from that intent
        // itself and hands its result back below.
        ShadowActivity.IntentForResult order = shadowOf(pay).getNextStartedActivityForResult();
        Activity orderScreen = Screen.start(order.intent).get();
        // the order screen's steps wait on the clock: let it run
        assertTrue(Screen.runUntil(() -> Screen.started("com.example.wxplugin.PayActivity") != null));
        // Stands in for the plug-in's answer: a broadcast with resultCode 0 as the paid result.
        activity.sendBroadcast(new Intent("pay.weixin.plugin.payresult").putExtra("resultCode", 0));
        assertTrue(Screen.runUntil(orderScreen::isFinishing));
        // Robolectric does not pass results between activities, so the order screen's result
        // intent is delivered to the pay screen by hand.
        shadowOf(pay).receiveResult(order.intent, Activity.RESULT_OK, shadowOf(orderScreen).getResultIntent());

        // the pay-result dialog asks the server, which still holds the order unpaid
        View dialog = Screen.dialog().getWindow().getDecorView();
        // The dialog's text appears only after the server has been asked, so the clock has to run
        // until it shows.
        assertTrue(Screen.runUntil(() -> Screen.findText(dialog, "未支付") != null));
        Screen.tap(Screen.find(dialog, "service_button"));
        Activity service = Screen.startNext();
        assertTrue(service instanceof ServiceDialogActivity);
        // The service screen's text has to include the contact number the test expects.
        assertTrue(Screen.describe(service).contains("800800800"));
    }

    @Test
    public void pageLogMessageReachesTheLog() throws Exception {
        // Log messages go as plain text on the LogListener channel, not as JSON.
        Screen.page(game, "LogListener", "level 3 loaded");
        shadowOf(Looper.getMainLooper()).idle();
        // The app writes the page's text into the log after a fixed prefix.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(line -> line.msg.contains("H5调用-->level 3 loaded")));
    }

    @Test
    public void payFromPageShowsPayScreenAndCancelReachesPage() throws Exception {
        login();
        Screen.page(game, "{\"type\":\"actionPayFun\",\"param\":{\"type\":1,\"url\":{\"pay_param\":"
                + JSONObject.quote("{\"Price\":6,\"OrderId\":\"G-1\",\"ServerId\":\"s1\",\"RoleId\":\"r1\"}") + "}}}");
        assertTrue(Screen.idleUntil(Screen::started));
        Activity pay = Screen.startNext();
        // A Price of 6 in pay_param shows on the pay screen as "6元".
        assertTrue(Screen.describe(pay).contains("\"6元\""));
        Screen.tap(Screen.find(pay.getWindow().getDecorView(), "pay_close_btn"));
        // Closing the pay screen sends the result back to the page as a javascript: URL that calls
        // ChannelSDK.payResponse.
        assertTrue(Screen.idleUntil(() -> Screen.loadedUrl(game).startsWith("javascript:ChannelSDK.payResponse")));
        assertTrue(Screen.loadedUrl(game).contains("1004"));
    }

    @Test
    public void webPayFromPageOpensInPayWebView() throws Exception {
        login();
        // A type 2 pay message carries a plain URL and opens it in a separate pay_webview instead
        // of the pay screen.
        Screen.page(game, "{\"type\":\"actionPayFun\",\"param\":{\"type\":2,\"url\":\"https://pay.example/h5?o=1\"}}");
        WebView payPage = Screen.find(activity.getWindow().getDecorView(), "pay_webview");
        Screen.idleUntil(() -> Screen.loadedUrl(payPage) != null);
        assertEquals("https://pay.example/h5?o=1", Screen.loadedUrl(payPage));

        // the pay page hands over to the pay app by its scheme
        WebViewClient client = shadowOf(payPage).getWebViewClient();
        // Returning true keeps the WebView from loading the weixin: URL; the app starts an
        // activity for that URI instead.
        assertTrue(client.shouldOverrideUrlLoading(payPage, request("weixin://wap/pay?prepayid=1")));
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        // An https address returns false, so the pay page loads it inside the WebView.
        assertFalse(client.shouldOverrideUrlLoading(payPage, request("https://pay.example/h5/step2")));
    }

    /**
     * A request for calling the WebViewClient directly: a main-frame GET with no headers, for the
     * given URL.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    @Test
    public void pageResourceListedInAssetsIsServedFromThemOthersFromNetwork() throws Exception {
        WebViewClient client = shadowOf(game).getWebViewClient();
        String hash = "3e3a235685c10aa14a1014fb65e27183"; // assets/res_list.txt
        // A path listed in assets/res_list.txt, requested with the matching query, is answered
        // with the bytes of the asset at that path.
        WebResourceResponse local = client.shouldInterceptRequest(game, request("https://h5.game.example/js/main.js?" + hash));
        assertEquals(new String(activity.getAssets().open("js/main.js").readAllBytes()), new String(local.getData().readAllBytes()));
        // A null response leaves the WebView to fetch the resource from the network; here the path
        // is not in the list.
        assertNull(client.shouldInterceptRequest(game, request("https://h5.game.example/js/other.js?" + hash)));
        // The same listed path with a different query also falls through to the network.
        assertNull(client.shouldInterceptRequest(game, request("https://h5.game.example/js/main.js?0123"))); // other version
    }

    @Test
    public void viewFromPageOpensLink() throws Exception {
        // An actionView message is sent on as an ACTION_VIEW intent for its URL.
        Screen.page(game, "{\"type\":\"actionView\",\"param\":\"https://forum.example/t/1\"}");
        Screen.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://forum.example/t/1", intent.getDataString());
    }

    @Test
    public void viewFromPageWithNoAppToOpenItLeavesTheGameRunning() throws Exception {
        // With checkActivities on, Robolectric throws when no activity can handle the intent, as a
        // device would, so the test checks the app survives that.
        shadowOf(activity.getApplication()).checkActivities(true);
        Screen.page(game, "{\"type\":\"actionView\",\"param\":\"mqqapi://card/show_pslcard?uin=800800800\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void toastFromPageIsShown() throws Exception {
        // Toasts go as plain text on the ToastListener channel; idleUntil waits for the toast, and
        // the assertEquals after it checks the text.
        Screen.page(game, "ToastListener", "背包已满");
        Screen.idleUntil(() -> "背包已满".equals(Screen.lastToast()));
        assertEquals("背包已满", Screen.lastToast());
    }

    @Test
    public void copyFromPagePutsTextOnClipboard() throws Exception {
        login();
        Screen.page(game, "{\"type\":\"actionCopy\",\"param\":\"GIFT-2024\"}");
        // The page's text has to arrive on the system clipboard as the first item of the primary
        // clip.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        Screen.idleUntil(clipboard::hasPrimaryClip);
        assertEquals("GIFT-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void roleFromPageIsReportedCreatedEnteredAndUpgraded() throws Exception {
        login();
        // With is_reg 1, one message makes the server receive reports of both type 1 and type 2
        // for the role.
        Screen.page(game, "{\"type\":\"reportRoleInfo\",\"param\":{\"is_reg\":1,\"role_id\":\"R-" + user
                + "\",\"role_nick\":\"Hero\",\"level\":\"3\",\"server_id\":\"7\",\"server_name\":\"S7\"}}");
        String role = "R-" + user;
        assertTrue(Screen.idleUntil(() -> reported(role, 1) != null && reported(role, 2) != null));
        // The report renames the page's fields: role_nick becomes rolename and server_id becomes
        // serverid, and it adds the account's userid from the server.
        assertEquals("Hero", reported(role, 2).getString("rolename"));
        assertEquals("7", reported(role, 2).getString("serverid"));
        assertEquals(server.accounts.get(user).userId, reported(role, 2).getString("userid"));

        // roleUpgrade yields a type 3 report whose rolelevel is the new level, here "4".
        Screen.page(game, "{\"type\":\"roleUpgrade\",\"param\":{\"role_id\":\"" + role + "\",\"level\":\"4\"}}");
        assertTrue(Screen.idleUntil(() -> reported(role, 3) != null && "4".equals(reported(role, 3).optString("rolelevel"))));
    }

    /** The role report of that type the server got for the role, or null. */
    private static JSONObject reported(String role, int type) {
        // Scans the list while holding its lock, so no report can be added while the stream runs;
        // reduce keeps the last match, so the newest report of that type wins.
        synchronized (server.roleReports) {
            return server.roleReports.stream().filter(r -> role.equals(r.optString("role")) && r.optInt("type") == type)
                    .reduce((first, last) -> last).orElse(null);
        }
    }

    @Test
    public void switchAccountFromPageLogsOutAndLogsInAgain() throws Exception {
        login();
        Screen.page(game, "{\"type\":\"switchAccount\",\"param\":{}}");
        assertTrue(Screen.idleUntil(Screen::started));
        Activity login = Screen.startNext();
        assertTrue(login instanceof LoginActivity);
        // Switching account clears the SDK's user info before the new login screen appears.
        assertEquals(null, SdkState.getUserInfo());
        String before = Screen.loadedUrl(game);
        Screen.accountLogin(login, user, "secret1");
        // Logging in again loads a new game URL, so the test waits for it to differ from the one
        // loaded before.
        assertTrue(Screen.idleUntil(() -> !before.equals(Screen.loadedUrl(game))));
    }

    @Test
    public void backAsksToExitAndExitReportsTheRole() throws Exception {
        login();
        String role = "R-" + user;
        // Without is_reg only the type 2 report is expected; the test waits for it before pressing
        // back.
        Screen.page(game, "{\"type\":\"reportRoleInfo\",\"param\":{\"role_id\":\"" + role + "\",\"level\":\"9\"}}");
        assertTrue(Screen.idleUntil(() -> reported(role, 2) != null));
        activity.onBackPressed();
        // Back brings up a confirm dialog first, and its text has to appear on the activity's
        // screen.
        assertTrue(Screen.idleUntil(() -> Screen.dialog() != null && Screen.describe(activity).contains("确定要退出游戏吗")));
        Screen.tap(Screen.find(Screen.dialog().getWindow().getDecorView(), "confirm_button"));
        // Confirming the exit sends reports of types 5 and 4 for the role last reported.
        assertTrue(Screen.idleUntil(() -> reported(role, 5) != null && reported(role, 4) != null));
    }

    @Test
    public void loadErrorShowsPaneAndTapReloads() throws Exception {
        View root = activity.getWindow().getDecorView();
        WebViewClient client = shadowOf(game).getWebViewClient();
        // Calls the client directly with a refused connection to stand for a failed load of the
        // game page.
        client.onReceivedError(game, request("https://h5.game.example/index.html"), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
        });
        // A page that finishes after an error shows the error pane and keeps the splash.
        client.onPageFinished(game, "https://h5.game.example/index.html");
        assertEquals(View.VISIBLE, Screen.find(root, "web_error_ll").getVisibility());
        assertEquals(View.VISIBLE, Screen.find(root, "web_splash").getVisibility());

        // Tapping the error text hides the pane and reloads the WebView exactly once.
        Screen.tap(Screen.find(root, "web_error_text"));
        assertEquals(View.INVISIBLE, Screen.find(root, "web_error_ll").getVisibility());
        assertEquals(1, shadowOf(game).getReloadInvocations());
        client.onPageFinished(game, "https://h5.game.example/index.html");
        // A finish with no error in between removes the splash as GONE.
        assertEquals(View.GONE, Screen.find(root, "web_splash").getVisibility());
    }

    @Test
    public void lifecycleReachesSdk() throws Exception {
        // The top activity is cleared before each lifecycle step, so assertSame shows that this
        // step set it again.
        SdkState.setTopActivity(null);
        controller.pause();
        assertSame(activity, SdkState.getTopActivity());
        SdkState.setTopActivity(null);
        controller.stop();
        assertSame(activity, SdkState.getTopActivity());
        assertTrue(shadowOf(game).wasOnPauseCalled());
        SdkState.setTopActivity(null);
        // Coming back from stop needs restart, then start, then resume, in that order.
        controller.restart().start().resume();
        assertSame(activity, SdkState.getTopActivity());
        assertTrue(shadowOf(game).wasOnResumeCalled());
    }
}
