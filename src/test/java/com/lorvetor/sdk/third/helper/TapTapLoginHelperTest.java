/*
 * Checks TapTapLoginHelper's login flow: before init, login reports an error through the listener;
 * after init, it shows a dialog whose "登录" button closes it and starts the TapTap login. The
 * listener writes each outcome as a string into results, so the assertions check both the order
 * and the number of callbacks.
 */
package com.lorvetor.sdk.third.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;

import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;

import com.ralvenor.huanling.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TapTapLoginHelperTest {
    private final List<String> results = new ArrayList<>();

    private final TapTapLoginHelper.OnTapTapLoginListener listener = new TapTapLoginHelper.OnTapTapLoginListener() {
        @Override
        public void onSuccess(AccessToken accessToken) {
            results.add("success");
        }

        @Override
        public void onCancel() {
            results.add("cancel");
        }

        @Override
        public void onError(AccountGlobalError e) {
            results.add("error: " + e.getMessage());
        }
    };

    @Test
    public void loginNeedsInitThenShowsTheTapTapButtonWhichStartsTheTapLogin() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TapTapLoginHelper helper = TapTapLoginHelper.getInstance();

        helper.login(activity, listener);
        // Before init, login gives exactly one onError and shows nothing.
        assertEquals(List.of("error: TapTap Sdk has not initialized"), results);

        helper.init(activity, "client-1");
        helper.login(activity, listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The clickable button is the grandparent of the "登录" text view; Screen.tap needs the view
        // to be shown, at least 16dp each way and labelled.
        View button = (View) Screen.findText(dialog.getWindow().getDecorView(), "登录").getParent().getParent();
        Screen.tap(button);

        assertFalse(dialog.isShowing());
        // the TapTap stand-in signs nobody in
        assertEquals("error: TapTap login is not available", results.get(1));
    }
}
