package com.ralvenor.huanling;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * What a user sees and does, for the start runner and the tests: launch the manifest's launcher
 * activity, run the main looper while the app's threads and the server work, find views by their
 * resource names, describe the screen.
 */
public class Screen {

    private static Toast lastToastShown;

    /** Launches the activity that the manifest names as launcher, as Android does. */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    /** Runs the main looper until the condition holds (or 10 s pass); returns the condition. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The dialog on top, or null. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    public static <T extends View> T find(View root, String idName) {
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        return root.findViewById(id);
    }

    public static void type(View root, String idName, String text) {
        ((TextView) find(root, idName)).setText(text);
    }

    /**
     * Taps "agree" if the privacy dialog shows (the SDK keeps the answer for the process) and
     * returns the login dialog.
     */
    public static Dialog agreePrivacy() throws InterruptedException {
        Dialog privacy = dialog();
        View agree = find(privacy.getWindow().getDecorView(), "tallerel_tv_agree");
        if (agree != null) {
            agree.performClick();
            idleUntil(() -> dialog() != null && dialog() != privacy);
        }
        return dialog();
    }

    /** Types into the dialog's username and password fields, taps OK and waits for the result. */
    public static void submit(Dialog dialog, String user, String password) throws InterruptedException {
        View root = dialog.getWindow().getDecorView();
        type(root, "tallerel_et_username", user);
        type(root, "tallerel_et_password", password);
        find(root, "tallerel_common_dialog_btn_ok").performClick();
        idleUntil(() -> dialog() != dialog);
    }

    /** The game page sends a message through its JavaScript bridge. */
    public static void page(WebView game, String message) throws Exception {
        page(game, "DataListener", message);
    }

    /** The game page calls a method of its JavaScript bridge. */
    public static void page(WebView game, String method, String message) throws Exception {
        Object bridge = shadowOf(game).getJavascriptInterface("android");
        bridge.getClass().getMethod(method, String.class).invoke(bridge, message);
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String loadedUrl(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** The visible views under root, one a line, indented by depth, with id name and text. */
    public static String describe(View root) {
        StringBuilder sb = new StringBuilder();
        describe(root, 0, sb);
        return sb.toString();
    }

    private static void describe(View v, int depth, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception e) {
                // an id without a name
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v instanceof WebView && loadedUrl((WebView) v) != null) {
            sb.append(" url=").append(loadedUrl((WebView) v));
        }
        sb.append('\n');
        if (v instanceof ViewGroup && !(v instanceof WebView)) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                describe(g.getChildAt(i), depth + 1, sb);
            }
        }
    }

    /** The activity's screen, the dialog on top and the toasts shown so far. */
    public static String describe(Activity activity) {
        StringBuilder sb = new StringBuilder("screen " + activity.getClass().getSimpleName() + ":\n");
        sb.append(describe(activity.findViewById(android.R.id.content)));
        Dialog d = dialog();
        if (d != null) {
            sb.append("dialog ").append(d.getClass().getSimpleName()).append(":\n");
            sb.append(describe(d.getWindow().getDecorView().findViewById(android.R.id.content)));
        }
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != lastToastShown) {
            lastToastShown = ShadowToast.getLatestToast();
            sb.append("toast: ").append(lastToast()).append('\n');
        }
        return sb.toString();
    }
}
