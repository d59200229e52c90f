package com.lorvetor.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvetor.sdk.LocalSdkServer;
import com.lorvetor.sdk.api.OnLoginListener;
import com.lorvetor.sdk.api.OnRewardVideoAdListener;
import com.lorvetor.sdk.api.XwAdSDK;
import com.lorvetor.sdk.api.XwSDK;
import com.lorvetor.sdk.dialog.ScControleDialog;
import com.lorvetor.sdk.pay.SdkState;
import com.lorvetor.sdk.prefs.AppSettings;
import com.lorvetor.sdk.util.ResourceIds;

import stubs.server.GameServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The debug channel (fallback DebugPlugin): privacy then login (cmd 102) or register (cmd 104),
 * account delete/switch, rewarded video and the speed panel.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugPluginLoginTest {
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

    private void typeAndLogin(Dialog dialog, String name, String password) throws Exception {
        ((EditText) dialog.findViewById(ResourceIds.IdRes.etUsername)).setText(name);
        ((EditText) dialog.findViewById(ResourceIds.IdRes.etPassword)).setText(password);
        dialog.findViewById(ResourceIds.IdRes.commonDialogBtnOk).performClick();
        LocalSdkServer.idleUntil(() -> result[0] != null);
    }

    @Test
    public void privacyThenLoginDialogSendsCmd102AndNotifiesListener() throws Exception {
        AppSettings.getInstance().setAgreePrivacy(false);
        SdkState.setUserInfo(null);
        final String[] privacy = new String[1];
        XwSDK.function("setPrivacyListener", null, (success, msg, json) -> privacy[0] = json);
        GameServer server = LocalSdkServer.gameServer();
        server.register("player1", "secret1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XwSDK.login(activity, listener);
        LocalSdkServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        final Dialog privacyDialog = ShadowDialog.getLatestDialog();
        privacyDialog.findViewById(ResourceIds.IdRes.tvAgree).performClick();
        LocalSdkServer.idleUntil(() -> ShadowDialog.getLatestDialog() != privacyDialog);
        assertTrue(AppSettings.getInstance().isAgreePrivacy());
        assertTrue(privacy[0].contains("\"agree\":true"));

        final Dialog loginDialog = ShadowDialog.getLatestDialog();
        typeAndLogin(loginDialog, "player1", "wrong");
        assertEquals("failed:密码错误", result[0]);
        assertNull(SdkState.getUserInfo());

        result[0] = null;
        XwSDK.login(activity, listener);
        LocalSdkServer.idleUntil(() -> ShadowDialog.getLatestDialog() != loginDialog);
        typeAndLogin(ShadowDialog.getLatestDialog(), "player1", "secret1");
        GameServer.Account account = server.accounts.get("player1");
        assertTrue(result[0].startsWith("ok:" + account.userId + ":"));
        assertEquals(account.token, SdkState.getToken());
        assertEquals("player1", AppSettings.getInstance().getDebugUserName());
        assertEquals(102, server.commands.get(server.commands.size() - 1).getInt("cmd"));
    }

    @Test
    public void registerDialogSendsCmd104AndLogsIn() throws Exception {
        AppSettings.getInstance().setAgreePrivacy(true);
        GameServer server = LocalSdkServer.gameServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XwSDK.login(activity, listener);
        LocalSdkServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        final Dialog loginDialog = ShadowDialog.getLatestDialog();
        loginDialog.findViewById(ResourceIds.IdRes.tvGotoRegister).performClick();
        LocalSdkServer.idleUntil(() -> ShadowDialog.getLatestDialog() != loginDialog);
        typeAndLogin(ShadowDialog.getLatestDialog(), "newcomer", "pw");
        assertTrue(result[0].startsWith("ok:" + server.accounts.get("newcomer").userId));
        assertTrue(SdkState.getUserInfo().isNewUser());
        assertEquals(104, server.commands.get(server.commands.size() - 1).getInt("cmd"));
    }

    @Test
    public void singleLoginUsesTheFixedTestAccount() throws Exception {
        GameServer server = LocalSdkServer.gameServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XwSDK.loginSingle(activity, "any", listener);
        LocalSdkServer.idleUntil(() -> result[0] != null);
        assertEquals("failed:账号不存在", result[0]);

        result[0] = null;
        server.register("demo_tester", "YOUR_TEST_PASSWORD");
        XwSDK.loginSingle(activity, "any", listener);
        LocalSdkServer.idleUntil(() -> result[0] != null);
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
        LocalSdkServer.idleUntil(() -> true);
        assertEquals(activity.getString(ResourceIds.StringRes.deleteAccountNotLoginTips), ShadowToast.getTextOfLatestToast());

        SdkState.setUserInfo(new UserInfo());
        assertTrue(XwSDK.isDeleteAccountSupport(activity));
        assertTrue(XwSDK.isSwitchAccountSupport(activity));
        XwSDK.deleteAccount(activity);
        XwSDK.switchAccount(activity);
        LocalSdkServer.idleUntil(() -> true);
        assertEquals(1, deleted[0]);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("demo"));
    }

    @Test
    public void rewardAdNeedsLoginThenDebugPluginPlaysTheWholeAd() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        OnRewardVideoAdListener ad = new OnRewardVideoAdListener() {
            public void onAdLoadSuccess(Bundle data) { events.add("load"); }
            public void onAdLoadFailed(int code, String message, Bundle data) { events.add(code + message); }
            public void onAdShown(Bundle data) { events.add("shown"); }
            public void onAdComplete(Bundle data) { events.add("complete"); }
            public void onAdReward(Bundle data) { events.add("reward"); }
            public void onAdClosed(Bundle data) { events.add("closed"); }
        };
        SdkState.setUserInfo(null);
        XwAdSDK.showRewardAd(activity, 0, ad);
        SdkState.setUserInfo(new UserInfo());
        AppSettings.getInstance().setAgreePrivacy(true);
        XwAdSDK.showRewardAd(activity, 0, ad);
        assertEquals("[-1当前未登录, load, shown, complete, reward, closed]", events.toString());
    }

    @Test
    public void speedPanelStepsBetweenOneAndFive() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScControleDialog panel = new ScControleDialog(activity);
        panel.show();
        TextView speed = panel.findViewById(ResourceIds.IdRes.floatViewText);
        panel.findViewById(ResourceIds.IdRes.layoutScUp).performClick();
        assertEquals("X1", speed.getText().toString());
        panel.findViewById(ResourceIds.IdRes.floatViewButton3).performClick();
        for (int i = 0; i < 6; i++) {
            panel.findViewById(ResourceIds.IdRes.layoutScUp).performClick();
        }
        assertEquals("X5", speed.getText().toString());
        panel.findViewById(ResourceIds.IdRes.layoutScDown).performClick();
        assertEquals("X4", speed.getText().toString());
        panel.findViewById(ResourceIds.IdRes.floatViewButton3).performClick();
        assertEquals("X1", speed.getText().toString());
        // the hidden native speed library is not there: the level call fails soft
        assertFalse(AbsSDKPlugin.speedChange(activity, 3));
    }
}
