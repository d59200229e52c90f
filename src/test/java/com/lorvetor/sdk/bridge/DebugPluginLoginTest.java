/*
 * Robolectric tests that drive the DebugPlugin channel through its dialogs and static helpers,
 * tapping views found by ResourceIds and waiting with idleUntil for replies from the test
 * GameServer. Login outcomes go to one listener that writes a single text into result[0]. A test
 * therefore sets it back to null before each new attempt and waits until it is set again. The
 * before-each step only installs the DebugPlugin, so tests that need the server, a privacy choice
 * or a logged-in user set these up themselves.
 */
package com.lorvetor.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvetor.sdk.SdkTestSupport;
import com.lorvetor.sdk.api.OnLoginListener;
import com.lorvetor.sdk.api.OnRewardVideoAdListener;
import com.lorvetor.sdk.api.XwAdSDK;
import com.lorvetor.sdk.api.XwSDK;
import com.lorvetor.sdk.dialog.ScControleDialog;
import com.lorvetor.sdk.permission.OnPermissionListener;
import com.lorvetor.sdk.permission.PermissionActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The debug channel (fallback DebugPlugin): privacy then login (cmd 102) or register (cmd 104),
 * account delete/switch, token verify (cmd 1101), ad slots (cmd 814), rewarded video, permissions
 * and the speed panel.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugPluginLoginTest {
    /**
     * A one-element array so that the anonymous listener can write to it.
     */
    private final String[] result = new String[1];

    private final OnLoginListener listener = new OnLoginListener() {
        @Override
        public void onLoginSuccess(UserInfo userInfo) {
            result[0] = "ok:" + userInfo.getUserId() + ":" + userInfo.getToken();
        }

        @Override
        public void onLoginFailed(String message) {
            result[0] = "failed:" + message;
        }
    };

    @Before
    public void debugChannel() {
        SdkTestSupport.useDebugPlugin();
    }

    /**
     * Fills in the name and password, taps OK and waits for the listener. It returns at once if
     * result[0] is already set, so callers clear it before a new attempt.
     */
    private void typeAndLogin(Dialog dialog, String name, String password) throws Exception {
        ((EditText) dialog.findViewById(ResourceIds.IdRes.etUsername)).setText(name);
        ((EditText) dialog.findViewById(ResourceIds.IdRes.etPassword)).setText(password);
        Screen.tap(dialog.findViewById(ResourceIds.IdRes.commonDialogBtnOk));
        SdkTestSupport.idleUntil(() -> result[0] != null);
    }

    @Test
    public void privacyThenLoginDialogSendsCmd102AndNotifiesListener() throws Exception {
        // With privacy not yet agreed and no user, login must show the privacy dialog before the
        // login dialog.
        AppSettings.getInstance().setAgreePrivacy(false);
        SdkState.setUserInfo(null);
        final String[] privacy = new String[1];
        // The privacy listener stores the JSON it receives, so the test can read back the recorded
        // choice.
        XwSDK.function("setPrivacyListener", null, (success, msg, json) -> privacy[0] = json);
        GameServer server = SdkTestSupport.gameServer();
        server.register("player1", "secret1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XwSDK.login(activity, listener);
        SdkTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        final Dialog privacyDialog = ShadowDialog.getLatestDialog();
        Screen.tap(privacyDialog.findViewById(ResourceIds.IdRes.tvAgree));
        // Waits until a different dialog replaces the privacy one; that new dialog is the login
        // dialog.
        SdkTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != privacyDialog);
        assertTrue(AppSettings.getInstance().isAgreePrivacy());
        assertTrue(privacy[0].contains("\"agree\":true"));

        final Dialog loginDialog = ShadowDialog.getLatestDialog();
        // A wrong password reaches the listener as a failure carrying the server's message, and no
        // user is stored.
        typeAndLogin(loginDialog, "player1", "wrong");
        assertEquals("failed:密码错误", result[0]);
        assertNull(SdkState.getUserInfo());

        result[0] = null;
        XwSDK.login(activity, listener);
        // A second login opens a new dialog, which is detected as different from the first login
        // dialog.
        SdkTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != loginDialog);
        typeAndLogin(ShadowDialog.getLatestDialog(), "player1", "secret1");
        GameServer.Account account = server.accounts.get("player1");
        // Success reports the server account's user id followed by its token.
        assertTrue(result[0].startsWith("ok:" + account.userId + ":"));
        assertEquals(account.token, SdkState.getToken());
        assertEquals("player1", AppSettings.getInstance().getDebugUserName());
        // The last command the server received is 102, the login.
        assertEquals(102, server.commands.get(server.commands.size() - 1).getInt("cmd"));
    }

    @Test
    public void refusingPrivacyAtLoginRecordsNoAgreement() throws Exception {
        AppSettings.getInstance().setAgreePrivacy(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XwSDK.login(activity, listener);
        SdkTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        // Tapping disagree must leave the privacy flag false.
        Screen.tap(ShadowDialog.getLatestDialog().findViewById(ResourceIds.IdRes.tvDisagree));
        SdkTestSupport.idleUntil(() -> true);
        assertFalse(AppSettings.getInstance().isAgreePrivacy());
    }

    @Test
    public void registerDialogSendsCmd104AndLogsIn() throws Exception {
        // Privacy is already agreed, so login opens the login dialog directly.
        AppSettings.getInstance().setAgreePrivacy(true);
        GameServer server = SdkTestSupport.gameServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XwSDK.login(activity, listener);
        SdkTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        final Dialog loginDialog = ShadowDialog.getLatestDialog();
        Screen.tap(loginDialog.findViewById(ResourceIds.IdRes.tvGotoRegister));
        // The register dialog replaces the login dialog; it uses the same name, password and OK
        // view ids, so typeAndLogin works on it.
        SdkTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != loginDialog);
        typeAndLogin(ShadowDialog.getLatestDialog(), "newcomer", "pw");
        assertTrue(result[0].startsWith("ok:" + server.accounts.get("newcomer").userId));
        // A freshly registered account is flagged as a new user, and the last command is 104, not
        // 102.
        assertTrue(SdkState.getUserInfo().isNewUser());
        assertEquals(104, server.commands.get(server.commands.size() - 1).getInt("cmd"));
    }

    @Test
    public void singleLoginUsesTheFixedTestAccount() throws Exception {
        GameServer server = SdkTestSupport.gameServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XwSDK.loginSingle(activity, "any", listener);
        SdkTestSupport.idleUntil(() -> result[0] != null);
        // The first attempt fails because the server has no demo_tester account yet, even though
        // "any" was passed.
        assertEquals("failed:账号不存在", result[0]);

        result[0] = null;
        server.register("demo_tester", "YOUR_TEST_PASSWORD");
        XwSDK.loginSingle(activity, "any", listener);
        SdkTestSupport.idleUntil(() -> result[0] != null);
        // Once demo_tester exists the same call succeeds, so loginSingle uses that account
        // whatever text is passed to it.
        assertTrue(result[0].startsWith("ok:" + server.accounts.get("demo_tester").userId));
        assertEquals("demo_tester", AppSettings.getInstance().getDebugUserName());
    }

    @Test
    public void accountDeleteAndSwitchNeedLogin() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] deleted = new int[1];
        XwSDK.setOnAccountDeleteListener(data -> deleted[0]++);
        SdkState.setUserInfo(null);
        XwSDK.deleteAccount(activity);
        SdkTestSupport.idleUntil(() -> true);
        // Without a user, deleteAccount only shows the not-logged-in toast and does not call the
        // listener.
        assertEquals(activity.getString(ResourceIds.StringRes.deleteAccountNotLoginTips), ShadowToast.getTextOfLatestToast());

        // Any UserInfo in SdkState counts as logged in for these checks.
        SdkState.setUserInfo(new UserInfo());
        assertTrue(XwSDK.isDeleteAccountSupport(activity));
        assertTrue(XwSDK.isSwitchAccountSupport(activity));
        XwSDK.deleteAccount(activity);
        XwSDK.switchAccount(activity);
        SdkTestSupport.idleUntil(() -> true);
        // Only the logged-in delete reached the listener, so the count is exactly 1.
        assertEquals(1, deleted[0]);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("demo"));
    }

    @Test
    public void rewardAdNeedsLoginThenDebugPluginPlaysTheWholeAd() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        // Each callback adds one entry; a load failure adds its code followed by its message.
        OnRewardVideoAdListener ad = new OnRewardVideoAdListener() {
            public void onAdLoadSuccess(Bundle data) { events.add("load"); }
            public void onAdLoadFailed(int code, String message, Bundle data) { events.add(code + message); }
            public void onAdShown(Bundle data) { events.add("shown"); }
            public void onAdComplete(Bundle data) { events.add("complete"); }
            public void onAdReward(Bundle data) { events.add("reward"); }
            public void onAdClosed(Bundle data) { events.add("closed"); }
        };
        SdkState.setUserInfo(null);
        // Without a user, the ad fails with code -1. No looper run is needed because every
        // callback in the list arrives before the calls return.
        XwAdSDK.showRewardAd(activity, 0, ad);
        SdkState.setUserInfo(new UserInfo());
        // The user and the privacy agreement are both set before the second call.
        AppSettings.getInstance().setAgreePrivacy(true);
        XwAdSDK.showRewardAd(activity, 0, ad);
        assertEquals("[-1当前未登录, load, shown, complete, reward, closed]", events.toString());
    }

    @Test
    public void adSlotsComeFromCmd814() throws Exception {
        GameServer server = SdkTestSupport.gameServer();
        // One slot entry for index 0, whose adinfo becomes the ad id read back below.
        server.ads.add(new JSONObject().put("adindex", "0").put("adname", "reward").put("adinfo", "slot-1"));
        final String[] chain = new String[1];
        AdAbsSDKPlugin plugin = (AdAbsSDKPlugin) SdkState.getSdkPlugin();
        try {
            plugin.getAdInfo((success, msg) -> chain[0] = success + msg);
            SdkTestSupport.idleUntil(() -> chain[0] != null);
        } finally {
            // Removes the slot even if the wait fails, so a later cmd 814 does not return it.
            server.ads.clear();
        }
        assertTrue(chain[0].startsWith("true"));
        assertEquals(1, plugin.getAdCount());
        assertEquals("slot-1", plugin.getAdId(0));
    }

    @Test
    public void tokenVerifyCmd1101GivesTheChannelUser() throws Exception {
        SdkTestSupport.gameServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AbsSDKPlugin plugin = SdkState.getSdkPlugin();
        // tokenVerify answers synchronously. The first call for a key marks the user as new, and a
        // repeat call for the same key does not.
        AbsSDKPlugin.TokenVerifyResponse first = plugin.tokenVerify(activity, "tap-1", null);
        assertTrue(first.uSdkNewUser);
        UserInfo user = AbsSDKPlugin.createUsdkUserInfo(first);
        assertEquals("tap-1", user.getUserId());
        assertEquals(first.uSdkToken, user.getToken());
        assertFalse(plugin.tokenVerify(activity, "tap-1", null).uSdkNewUser);

        // An empty key is refused with a message, and no UserInfo can be built from the refusal.
        AbsSDKPlugin.TokenVerifyResponse refused = plugin.tokenVerify(activity, "", null);
        assertFalse(refused.isSuccess());
        assertEquals("uniquekey is empty", refused.getRespMsg());
        assertNull(AbsSDKPlugin.createUsdkUserInfo(refused));
    }

    @Test
    public void missingPermissionsAreAskedForByPermissionActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> results = new ArrayList<>();
        OnPermissionListener listener = new OnPermissionListener() {
            public void onGranted() { results.add("granted"); }
            public void onDenied(String[] denied) { results.add("denied:" + denied[0]); }
        };
        String[] camera = {Manifest.permission.CAMERA};
        AbsSDKPlugin.checkAndRequestPermissions(activity, camera, true, listener);
        // Camera is not granted, so the check starts PermissionActivity, whose intent is taken
        // here.
        Intent ask = shadowOf(activity).getNextStartedActivity();
        PermissionActivity first = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        // A denied result delivered to the activity reaches the listener with the denied
        // permission first in the array.
        first.onRequestPermissionsResult(0x11, camera, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("[denied:" + Manifest.permission.CAMERA + "]", results.toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AbsSDKPlugin.checkAndRequestPermissions(activity, camera, true, listener);
        // Once the permission is granted, the listener hears granted straight away, with no
        // activity started.
        assertEquals("granted", results.get(1));
    }

    @Test
    public void speedPanelStepsBetweenOneAndFive() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScControleDialog panel = new ScControleDialog(activity);
        panel.show();
        TextView speed = panel.findViewById(ResourceIds.IdRes.floatViewText);
        Screen.tap(panel.findViewById(ResourceIds.IdRes.layoutScUp));
        // One up tap on a fresh panel shows level X1.
        assertEquals("X1", speed.getText().toString());
        Screen.tap(panel.findViewById(ResourceIds.IdRes.floatViewButton3));
        for (int i = 0; i < 6; i++) {
            Screen.tap(panel.findViewById(ResourceIds.IdRes.layoutScUp));
        }
        // Six up taps end at X5, so the level stops at five instead of going past it.
        assertEquals("X5", speed.getText().toString());
        Screen.tap(panel.findViewById(ResourceIds.IdRes.layoutScDown));
        assertEquals("X4", speed.getText().toString());
        Screen.tap(panel.findViewById(ResourceIds.IdRes.floatViewButton3));
        // button3 brings the level back to X1.
        assertEquals("X1", speed.getText().toString());
        // the hidden native speed library is not there: the level call fails soft
        assertFalse(AbsSDKPlugin.speedChange(activity, 3));
    }

    @Test
    public void aValueThePluginRemovesFromTheCacheIsGone() {
        AppSettings.getInstance().setAgreePrivacy(true);
        AbsSDKPlugin.putStringToSdcard("saved_token", "t-1");
        assertEquals("t-1", AbsSDKPlugin.getStringFromSdcard("saved_token"));
        // Removing the key reports true, and reading it afterwards gives null.
        assertTrue(AbsSDKPlugin.removeFromSdcard("saved_token"));
        assertNull(AbsSDKPlugin.getStringFromSdcard("saved_token"));
    }
}
