/*
 * Drives two outside-service logins through the SDK's screens under Robolectric. Each test checks
 * that the game page ends up loaded with the server's user id in its "uuid" query parameter. One
 * GameServer is started for the whole class, and its config override is put before any test
 * creates the app. Each test then grants permissions, launches the shell with start() and closes
 * every screen afterwards. weChatAnswers plays WeChat's side by sending an authorization response
 * to the app, and the companion test plays the companion app by installing its package and
 * broadcasting a signed-in account.
 */
package com.tallerel.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.ralvenor.huanling.Screen;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.dialog.AuthWaitDialog;
import com.tallerel.sdk.util.ResourceIds;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.server.GameServer;

/** Logins through outside services, from the app's start: WeChat, the companion app. */
@RunWith(RobolectricTestRunner.class)
public class LoginServicesTest {
    /**
     * Shared by all tests in the class: started once in startServer and not stopped here. The
     * WeChat test adds codes to it, and both tests read accounts from it.
     */
    private static GameServer server;
    private Application app;
    /**
     * Set by start(). gameUser reads the URL this web view last loaded, so start must run before
     * gameUser.
     */
    private WebView game;

    /**
     * The SDK reads the config at the app's creation, before a test runs. The companion app's
     * authorisation is on for the class; without the companion app installed it changes nothing.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = GameServer.start();
        GameServer.configOverrides.put("isreprotstatisbyapp", 1);
    }

    @AfterClass
    public static void clearConfig() {
        // Removed so that test classes later in the same process do not load the override.
        GameServer.configOverrides.remove("isreprotstatisbyapp");
    }

    @Before
    public void launch() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the user allowed these before; the SDK asks no more
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void close() {
        Screen.closeAll();
    }

    private Activity start() throws Exception {
        Activity shell = Screen.launch().get();
        // Looked up by the id name "webview" inside the shell's window. The tests later wait until
        // it has loaded a URL.
        game = Screen.find(shell.getWindow().getDecorView(), "webview");
        return shell;
    }

    private String gameUser() {
        // Callers first wait until loadedUrl is non-null, so there is a URL to parse.
        return Uri.parse(Screen.loadedUrl(game)).getQueryParameter("uuid");
    }

    /** WeChat's part: the user agreed there, and WeChat answers the app's entry activity with a code. */
    private void weChatAnswers(String code) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = app.getPackageName();
        answer.content = "weixin://sendresp?appid=wx0123456789abcdef";
        answer.bundle = bundle;
        // Sending starts the app's entry activity. startNext takes that started activity, and the
        // assertion expects it to be finishing right after passing the answer on.
        MMessageActV2.send(app, answer);
        assertTrue(Screen.startNext().isFinishing());
    }

    @Test
    public void weChatLoginTakesWeChatsCodeToTheGamePage() throws Exception {
        start();
        // Set after start, so the login screen offers only WeChat, with the same app id as the
        // appid in weChatAnswers' content URI.
        SdkRuntime.getSdkConfig().setIsLoginOnlyWechat(true);
        SdkRuntime.getSdkConfig().setWxAppId("wx0123456789abcdef");
        Activity login = Screen.toLoginScreen();
        Screen.tap(Screen.find(login.getWindow().getDecorView(), "wechat_button"));
        // No WeChat package is installed, so the tap only shows this toast. The test then delivers
        // WeChat's answer directly through weChatAnswers.
        assertTrue(Screen.idleUntil(() -> "未安装微信。".equals(Screen.lastToast())));

        // a stale code: the server refuses it and the WeChat page shows its error
        weChatAnswers("forged-code");
        assertTrue(Screen.idleUntil(() -> Screen.lastToast().startsWith("微信授权已失效")));
        assertTrue(login.findViewById(ResourceIds.id.errorLayout).isShown());

        // Maps the code to an openid on the server, which keys the created account as "wx_" plus
        // that openid, as the assertion below reads.
        server.wechatCodes.put("wxcode-1", "openid-1");
        weChatAnswers("wxcode-1");
        assertTrue(Screen.idleUntil(() -> Screen.loadedUrl(game) != null));
        assertEquals(server.accounts.get("wx_openid-1").userId, gameUser());
    }

    @Test
    public void companionAppHandsItsAccountToTheLogin() throws Exception {
        // Registered before launch so the companion app's answer can carry this account's id and
        // token.
        GameServer.Account account = server.register("boxuser1", "secret1");
        PackageInfo companion = new PackageInfo();
        companion.packageName = "com.btshidai.android";
        companion.versionCode = 1030;
        // With the companion package installed and the class's override on, the test expects the
        // launch to end at the authorization wait dialog.
        shadowOf(app.getPackageManager()).installPackage(companion);
        start();
        assertTrue(Screen.idleUntil(() -> Screen.dialog() != null));
        View agree = Screen.find(Screen.dialog().getWindow().getDecorView(), "confirm_button");
        if (agree != null) { // the privacy dialog, unless agreed to before
            Screen.tap(agree);
        }
        assertTrue(Screen.idleUntil(() -> Screen.dialog() instanceof AuthWaitDialog));
        // The tap starts an activity in the companion package. Its "packageName" extra is echoed
        // back in the broadcast below.
        Screen.tap(Screen.find(Screen.dialog().getWindow().getDecorView(), "auth_status"));
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals("com.btshidai.android", asked.getComponent().getPackageName());

        // the companion app's part: it answers with its signed-in account
        UserInfo user = new UserInfo();
        user.setUserId(account.userId);
        user.setUserName("boxuser1");
        user.setToken(account.token);
        app.sendBroadcast(new Intent("com.btshidai.android.ACTION_AUTH_RESULT")
                .putExtra("packageName", asked.getStringExtra("packageName")).putExtra("userInfo", user.toString()));
        // Three seconds of main-looper time let the receiver handle the broadcast before the next
        // started activity is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(Screen.startNext() instanceof LoginActivity);
        assertTrue(Screen.idleUntil(() -> Screen.loadedUrl(game) != null));
        assertEquals(account.userId, gameUser());
    }
}
