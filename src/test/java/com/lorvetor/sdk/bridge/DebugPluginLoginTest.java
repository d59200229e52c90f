package com.lorvetor.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.util.Base64;
import android.widget.EditText;

import com.lorvetor.sdk.LocalSdkServer;
import com.lorvetor.sdk.api.OnLoginListener;
import com.lorvetor.sdk.api.XwSDK;
import com.lorvetor.sdk.pay.SdkState;
import com.lorvetor.sdk.prefs.AppSettings;
import com.lorvetor.sdk.util.ResourceIds;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * XwSDK.login with the fallback DebugPlugin: privacy dialog, then the login dialog sends cmd 102.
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

    private static JSONObject answer(JSONObject cmd) {
        try {
            if (cmd.getInt("cmd") != 102) {
                return LocalSdkServer.entry(cmd.getInt("cmd"), 0, "unknown", null);
            }
            String password = new String(Base64.decode(cmd.getString("password"), Base64.NO_WRAP), "UTF-8");
            if (!"secret1".equals(password)) {
                return LocalSdkServer.entry(102, 0, "密码错误", null);
            }
            return LocalSdkServer.entry(102, 1, "", new JSONObject().put("userid", "u7")
                    .put("username", cmd.getString("username")).put("token", "t7").put("apptoken", "app7"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void typeAndLogin(Dialog dialog, String password) throws Exception {
        ((EditText) dialog.findViewById(ResourceIds.IdRes.etUsername)).setText("player1");
        ((EditText) dialog.findViewById(ResourceIds.IdRes.etPassword)).setText(password);
        dialog.findViewById(ResourceIds.IdRes.commonDialogBtnOk).performClick();
        LocalSdkServer.idleUntil(() -> result[0] != null);
    }

    @Test
    public void privacyThenLoginDialogSendsCmd102AndNotifiesListener() throws Exception {
        System.err.println("T0 " + System.currentTimeMillis() % 100000);
        try (LocalSdkServer server = new LocalSdkServer(DebugPluginLoginTest::answer)) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            XwSDK.login(activity, listener);
            LocalSdkServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
            final Dialog privacyDialog = ShadowDialog.getLatestDialog();
            privacyDialog.findViewById(ResourceIds.IdRes.tvAgree).performClick();
            LocalSdkServer.idleUntil(() -> ShadowDialog.getLatestDialog() != privacyDialog);
            assertTrue(AppSettings.getInstance().isAgreePrivacy());

            final Dialog loginDialog = ShadowDialog.getLatestDialog();
            typeAndLogin(loginDialog, "wrong");
            assertEquals("failed:密码错误", result[0]);
            assertNull(SdkState.getUserInfo());

            result[0] = null;
            XwSDK.login(activity, listener);
            LocalSdkServer.idleUntil(() -> ShadowDialog.getLatestDialog() != loginDialog);
            typeAndLogin(ShadowDialog.getLatestDialog(), "secret1");
            assertEquals("ok:u7:app7", result[0]);
            assertEquals("player1", SdkState.getUserName());
            assertEquals("player1", AppSettings.getInstance().getDebugUserName());
            JSONObject sent = server.commands.get(server.commands.size() - 1);
            assertEquals("player1", sent.getString("username"));
            System.err.println("TA " + System.currentTimeMillis() % 100000);
        }
        System.err.println("TB " + System.currentTimeMillis() % 100000);
    }
}
