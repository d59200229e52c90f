/*
 * Drives the channel SDK's own screens under Robolectric: the privacy dialog, a pushed notice, a
 * forced update, the splash and the service page. Each test waits on the main looper with
 * SdkTestSupport.idleUntil until the SDK's background work has started an activity or shown a
 * dialog. It then builds that activity from the very intent the SDK sent and acts on it through
 * Screen.tap. The tests share state that outlives a single test: the AppSettings singleton
 * (consent, remembered push ids, last exit time), static fields of AppUtils and PrivacyDialog, and
 * the GameServer from SdkTestSupport.
 */
package com.lorvetor.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.lorvetor.sdk.SdkTestSupport;
import com.lorvetor.sdk.api.OnPrivacyListener;
import com.lorvetor.sdk.api.SplashActivity;
import com.lorvetor.sdk.api.XwSDK;
import com.lorvetor.sdk.model.MsgInfo;
import com.lorvetor.sdk.prefs.AppSettings;
import com.lorvetor.sdk.util.AppUtils;
import com.lorvetor.sdk.util.ResourceIds;
import com.lorvetor.sdk.web.GameWebActivity;
import com.ralvenor.huanling.Screen;

import org.json.JSONObject;
import stubs.server.GameServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * The channel SDK's own screens: privacy consent, pushed notices (cmd 1001) and updates, splash,
 * service page (cmd 122).
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelScreensTest {

    @Test
    public void privacyLinkOpensWebPageAndDisagreeIsReported() throws Exception {
        // Consent is cleared first so that the dialog shows, whatever earlier tests in this JVM
        // stored.
        AppSettings.getInstance().setAgreePrivacy(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener hand its result back to the test; it
        // stays null until the callback runs, so the later check against Boolean.FALSE also fails
        // if the listener was never called.
        final Boolean[] agreed = new Boolean[1];
        XwSDK.showPrivacyDialog(activity, new OnPrivacyListener() {
            @Override
            public void onResult(boolean result) {
                agreed[0] = result;
            }
        });
        SdkTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(ResourceIds.IdRes.tvContent);
        // The content text carries its links as ClickableSpans; the test expects the second of
        // them to open the privacy policy page.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        links[1].onClick(content);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("KEY_WEB_URL").endsWith("privacy_policy.html"));
        assertEquals("隐私政策", web.getStringExtra("KEY_FIXED_TITLE"));
        // The web activity is built from the intent the link started, to check that it really
        // loads that URL and appends its suffix to the WebView's user agent.
        GameWebActivity page = Robolectric.buildActivity(GameWebActivity.class, web).setup().get();
        WebView webView = page.findViewById(ResourceIds.IdRes.viewWebview);
        assertEquals(web.getStringExtra("KEY_WEB_URL"), shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getUserAgentString().endsWith("|xwUnion/1/169/8402"));
        // Started with no extras, the page has no URL to load, so it is expected to finish at once
        // and show the invalid-link toast.
        GameWebActivity noLink = Robolectric.buildActivity(GameWebActivity.class).setup().get();
        assertTrue(noLink.isFinishing());
        assertEquals(page.getString(ResourceIds.StringRes.linkInvalidTips), ShadowToast.getTextOfLatestToast());

        // Screen.tap throws unless the button is shown, at least 16dp each way and has a visible
        // label.
        Screen.tap(dialog.findViewById(ResourceIds.IdRes.tvDisagree));
        SdkTestSupport.idleUntil(() -> true);
        assertEquals(Boolean.FALSE, agreed[0]);
        // After a refusal, the dialog's static showing flag must be false again, and consent must
        // not have been stored.
        assertFalse(PrivacyDialog.sPrivacyShowing);
        assertFalse(AppSettings.getInstance().isAgreePrivacy());
    }

    @Test
    public void noticeFromCmd1001IsShownOnceThenRemembered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameServer server = SdkTestSupport.gameServer();
        // The notice's content is HTML; the check below compares the rendered text, so the bold
        // tags are gone and only "Hello" remains.
        server.notices.add(new JSONObject().put("msgtype", "1").put("msgid", "m1").put("time", 1L)
                .put("showtype", 1).put("title", "Notice").put("content", "<b>Hello</b>"));
        // The finally block empties the shared server's notice list so that later requests, in
        // this test or others, do not receive m1 again.
        try {
            // the request at start went to the placeholder host; ask again as a new process would
            Field requested = AppUtils.class.getDeclaredField("pushRequested");
            requested.setAccessible(true);
            // The private static flag is reset so that requestPushMessage does not skip the
            // request as already made.
            requested.set(null, false);
            // not within 9 s of the last exit
            AppSettings.getInstance().putLong("key_last_exit_millis", System.currentTimeMillis());
            AppUtils.requestPushMessage();
            // The flag is still false, which shows that the request was skipped because the last
            // exit was recent.
            assertFalse((Boolean) requested.get(null));
            // A last exit time of zero lies far in the past, so the next request goes ahead.
            AppSettings.getInstance().putLong("key_last_exit_millis", 0);
            AppUtils.requestPushMessage();
            SdkTestSupport.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        } finally {
            server.notices.clear();
        }
        // Taking the intent removes it from the queue; it is kept in this variable so that it can
        // be replayed below.
        Intent intent = shadowOf(app).getNextStartedActivity();
        MsgPullActivity first = Robolectric.buildActivity(MsgPullActivity.class, intent).setup().get();
        assertEquals("Hello", ((TextView) first.findViewById(ResourceIds.IdRes.tvDialogMessage)).getText().toString());
        Screen.tap(first.findViewById(ResourceIds.IdRes.commonDialogBtnOk));
        assertTrue(first.isFinishing());
        // Tapping OK records msgid m1 in AppSettings, and this is what makes the second run
        // finish.
        assertTrue(AppSettings.getInstance().containsPushMsgId("m1"));

        // Same intent again: because m1 is already stored, the activity is expected to finish
        // without showing anything.
        MsgPullActivity again = Robolectric.buildActivity(MsgPullActivity.class, intent).setup().get();
        assertTrue(again.isFinishing());
    }

    @Test
    public void forcedUpdateIsShownAgainAndCannotBeLeftByBack() {
        Application app = RuntimeEnvironment.getApplication();
        MsgInfo info = new MsgInfo();
        info.msgType = "3";
        info.msgId = "up1";
        info.isForce = 1;
        info.title = "Update";
        info.content = "v2";
        info.downloadUrl = "http://dl.example/app.apk";
        // The id is marked as seen before the activity starts, yet a forced update (isForce 1)
        // must still show, as the next assertion checks.
        AppSettings.getInstance().addPushMsgId("up1");
        Intent intent = new Intent(app, MsgPullActivity.class).putExtra(MsgPullActivity.KEY_MSG_INFO, info);
        MsgPullActivity update = Robolectric.buildActivity(MsgPullActivity.class, intent).setup().get();
        assertFalse(update.isFinishing());
        // Back is consumed (onKeyDown returns true) and the activity stays open, so a forced
        // update cannot be dismissed that way.
        assertTrue(update.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(update.getString(ResourceIds.StringRes.btnExitGame),
                ((TextView) update.findViewById(ResourceIds.IdRes.commonDialogBtnCancel)).getText().toString());
        // OK leaves the activity open and starts an intent whose data is the download URL.
        Screen.tap(update.findViewById(ResourceIds.IdRes.commonDialogBtnOk));
        assertFalse(update.isFinishing());
        assertEquals("http://dl.example/app.apk", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void splashShowsThenStartsTheGameActivity() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertFalse(splash.isFinishing());
        // The splash finishes on its own once its delayed work has run on the main looper.
        SdkTestSupport.idleUntil(splash::isFinishing);
        assertEquals("com.ralvenor.huanling.activity.WebViewActivity",
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vipServiceFromCmd122OpensServicePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameServer server = SdkTestSupport.gameServer();
        // The second argument, 3, is passed to the server and comes back as opttype in the page
        // URL checked below.
        AppUtils.showVipService(app, 3);
        SdkTestSupport.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        VipServiceActivity page = Robolectric.buildActivity(VipServiceActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        assertTrue(((TextView) page.findViewById(ResourceIds.IdRes.tvQqIntro)).getText().toString().contains("800800800"));
        assertEquals(server.url() + "/union/service?opttype=3",
                shadowOf((WebView) page.findViewById(ResourceIds.IdRes.webview)).getLastLoadedUrl());
    }
}
