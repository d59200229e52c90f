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
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What a user sees and does, for the start runner and the tests: launch the manifest's launcher
 * activity, run the main looper while the app's threads and the server work, find views by their
 * resource names, describe the screen.
 */
public class Screen {

    private static Toast lastToastShown;
    private static final List<ActivityController<? extends Activity>> shown = new ArrayList<>();

    /** Launches the app as Android does, and returns the activity the launcher hands on to (the game page). */
    public static ActivityController<? extends Activity> launch() throws Exception {
        return handOn(launchFirst().get());
    }

    /** Launches the activity that the manifest names as launcher (the splash). */
    public static ActivityController<? extends Activity> launchFirst() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return show(Robolectric.buildActivity(launcher, intent));
    }

    /** Lets the clock run while the activity shows, until it finishes, then shows the activity it started. */
    public static ActivityController<? extends Activity> handOn(Activity first) throws Exception {
        runUntil(first::isFinishing);
        return start(shadowOf(first).getNextStartedActivity());
    }

    /** Shows the activity that the intent names, as Android would. */
    public static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return show(Robolectric.buildActivity(type, intent));
    }

    private static ActivityController<? extends Activity> show(ActivityController<? extends Activity> controller) {
        shown.add(controller);
        return controller.setup();
    }

    /**
     * Closes what the tests opened, as leaving the app does: dialogs, then the activities. The
     * SDKs keep "already showing" flags in static fields that live on between tests.
     */
    public static void closeAll() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        for (ActivityController<? extends Activity> controller : shown) {
            try {
                controller.get().finish();
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        shown.clear();
        com.tallerel.sdk.common.user.UserManager.logout();
        shadowOf(Looper.getMainLooper()).idle();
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

    /**
     * Runs the main looper, its clock moving on as on a device so that delayed messages run too,
     * until the condition holds (or 10 s pass); returns the condition.
     */
    public static boolean runUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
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

    /** The view with that id name that is on screen, else any with it, else null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, String idName) {
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        View shown = shown(root, id);
        return shown != null ? (T) shown : root.findViewById(id);
    }

    /** Whether the view with that id name shows on screen. */
    public static boolean showing(View root, String idName) {
        View v = find(root, idName);
        return v != null && v.isShown();
    }

    private static View shown(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the view as a finger does: it must show on its page with a size a finger can hit
     * (16dp each way) and say what it does, by a word or an image in it.
     */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        float minimum = 16 * view.getResources().getDisplayMetrics().density;
        if (!view.isShown() || view.getWidth() < minimum || view.getHeight() < minimum || !saysWhat(view)) {
            throw new AssertionError("nothing a finger can tap: " + view.getWidth() + "x" + view.getHeight() + "\n" + describe(view));
        }
        view.performClick();
    }

    private static boolean saysWhat(View v) {
        if (!v.isShown()) {
            return false;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0
                || v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() != null) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (saysWhat(((ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Types into the input with that id name; an input says what it takes by its hint. */
    public static void type(View root, String idName, String text) {
        type((TextView) find(root, idName), text);
    }

    /** Types into the input; an input says what it takes by its hint. */
    public static void type(TextView input, String text) {
        if (input instanceof android.widget.EditText && (input.getHint() == null || input.getHint().length() == 0)) {
            throw new AssertionError("an input with no hint: " + input.getResources().getResourceEntryName(input.getId()));
        }
        input.setText(text);
    }

    /** Whether the app asked to start an activity of its own that is not shown yet. */
    public static boolean started() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        }
        return next != null;
    }

    /** The activity of that class the app started since the last look, or null; the ones before it are passed over. */
    public static Intent started(String className) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && className.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Shows the activity the app started, as Android would. */
    public static Activity startNext() throws Exception {
        started();
        return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).get();
    }

    /**
     * The way to the game SDK's login screen at start: agrees to the privacy dialog if it shows
     * (the SDK keeps the answer), allows the permissions asked, returns the login screen.
     */
    public static Activity toLoginScreen() throws Exception {
        idleUntil(() -> dialog() != null || started());
        if (dialog() != null && find(dialog().getWindow().getDecorView(), "confirm_button") != null) {
            tap(find(dialog().getWindow().getDecorView(), "confirm_button"));
        }
        idleUntil(Screen::started);
        Activity next = startNext();
        ShadowActivity.PermissionsRequest asked = shadowOf(next).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            next.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            idleUntil(Screen::started);
            next = startNext();
        }
        return next;
    }

    /** On the login screen: goes to the account page, types name and password, agrees, taps login. */
    public static void accountLogin(Activity login, String user, String password) throws InterruptedException {
        View root = login.getWindow().getDecorView();
        if (!showing(root, "et_account")) {
            tap(find(root, "register_button"));
            idleUntil(() -> showing(root, "et_account"));
        }
        type(root, "et_account", user);
        type(root, "et_pwd", password);
        ((CheckBox) find(root, "xw_cb_login")).setChecked(true);
        tap(find(root, "xw_button_login"));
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

    /** The first TextView under view showing exactly that text, or null. */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static int toasts() {
        return ShadowToast.shownToastCount();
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
        } else if (v instanceof TextView && ((TextView) v).getHint() != null) {
            sb.append(" hint \"").append(((TextView) v).getHint()).append('"');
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
        StringBuilder sb = new StringBuilder("screen " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (closing)" : "") + ":\n");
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
