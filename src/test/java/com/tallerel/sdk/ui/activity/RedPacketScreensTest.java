/*
 * Exercises the red-packet screens after logging in with a new account in each test. logIn logs
 * out, resets the protocol agreement once the SDK is up, starts the server, registers a name with
 * a random suffix, then launches and logs in through the account form. open discards pending
 * activity starts, runs a navigation and returns the activity that navigation started. shown
 * advances the main looper in 50 ms steps while polling a condition. Several tests build on
 * receiveFirstPacket, whose 0.88 balance the withdraw, detail and overlord checks depend on.
 */
package com.tallerel.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvenor.huanling.Screen;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.config.ActivityNavigator;
import com.tallerel.sdk.util.ConfigManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.GameServer;

/**
 * The red-packet pages after an account login from the app's start: the home page's packets,
 * the withdraw, the records and the invited friends, with the stand-in server's answers.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketScreensTest {

    private GameServer server;
    /**
     * Random for each test, so each login uses a fresh account; the overlord tests look for this
     * name on the rank page.
     */
    private String name;

    @Before
    public void logIn() throws Exception {
        UserManager.logout();
        // ConfigManager is touched only once the SDK is initialised. Setting agreement back to
        // false clears an agreement stored by an earlier test.
        if (SdkRuntime.isInitialized()) {
            ConfigManager.getInstance().setAgreeInProtocol(false);
        }
        server = GameServer.start();
        // nanoTime % 1000000 gives 0 to 999999; for example, nanoTime 123456789012 gives
        // "red789012".
        name = "red" + System.nanoTime() % 1000000;
        server.register(name, "secret7");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Screen.launch();
        Screen.accountLogin(Screen.toLoginScreen(), name, "secret7");
        // Every test starts from this logged-in state.
        assertTrue("not logged in", Screen.idleUntil(UserManager::isLoggedIn));
    }

    @After
    public void close() {
        Screen.closeAll();
    }

    private static Activity open(Runnable navigation) throws Exception {
        // Runs pending main-looper work first and then drops any activity starts still queued.
        // Without this, startNext could return a stale activity instead of the one this navigation
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
        while (Screen.started()) {
            Screen.startNext();
        }
        navigation.run();
        // Fails when no activity start is recorded within the polling time.
        assertTrue("nothing opened", shown(Screen::started));
        return Screen.startNext();
    }

    /** Runs the looper and its frames (the lists lay out their rows there) until the condition holds. */
    private static boolean shown(java.util.function.BooleanSupplier condition) throws InterruptedException {
        return Screen.idleUntil(() -> {
            // Each poll advances the main looper by 50 ms, so posted layout passes and server
            // callbacks run between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    private static String text(View root, String idName) {
        // Casts to TextView, so use it only for ids known to name text views.
        return ((TextView) Screen.find(root, idName)).getText().toString();
    }

    /** Opens the home page and receives the first packet of the first tab (0.88). */
    private Activity receiveFirstPacket() throws Exception {
        Activity home = open(() -> ActivityNavigator.startRedPacket(com.tallerel.framework.helper.ActivityHolder.getInstance().getCurrentActivity()));
        View root = home.getWindow().getDecorView();
        assertTrue(Screen.describe(home), shown(() -> Screen.find(root, "btn_action") != null));
        // A new account's balance shows 0.00 before any packet.
        assertTrue(text(root, "amount_text"), text(root, "amount_text").contains("0.00"));
        Screen.tap(Screen.find(root, "btn_action"));
        // The tap receives the first tab's first packet, and the server's 0.88 becomes the balance
        // shown.
        assertTrue(Screen.describe(home), shown(() -> text(root, "amount_text").contains("0.88")));
        return home;
    }

    @Test
    public void homeListsPacketsAndReceivingOneRaisesTheBalance() throws Exception {
        Activity home = receiveFirstPacket();
        // the packet is now received: its button shows the server's status
        assertTrue(Screen.describe(home), Screen.describe(home).contains("已领取"));
    }

    @Test
    public void withdrawingMoreThanTheBalanceIsRefused() throws Exception {
        receiveFirstPacket();
        Activity withdraw = open(() -> ActivityNavigator.startGearWithdraw(1));
        View root = withdraw.getWindow().getDecorView();
        // Three rows in the list mean the withdraw amounts have loaded.
        assertTrue(Screen.describe(withdraw), shown(() -> ((ViewGroup) Screen.find(root, "config_list")).getChildCount() == 3));
        assertTrue(text(root, "balance_text"), text(root, "balance_text").contains("0.88"));
        // Row 1 is the 1-yuan amount, which is more than the 0.88 balance.
        Screen.tap(Screen.find(((ViewGroup) Screen.find(root, "config_list")).getChildAt(1), "title_text")); // 1 yuan
        Screen.tap(Screen.find(root, "confirm_button"));
        // Keeps running the looper for 1.5 s of wall time, so the server's refusal has arrived
        // before the balance is checked. The result of shown is ignored.
        long until = System.currentTimeMillis() + 1500;
        shown(() -> System.currentTimeMillis() > until);
        // refused: the balance stays and no withdraw agreement opens (the server's "余额不足" goes to a toast)
        assertTrue(text(root, "balance_text"), text(root, "balance_text").contains("0.88"));
        // Passes when no dialog shows, or when the dialog that shows is not an AgreementDialog.
        assertTrue(Screen.describe(withdraw), Screen.dialog() == null || !Screen.dialog().getClass().getSimpleName().equals("AgreementDialog"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // a phone's screen: the detail's totals and its first rows show together
    public void withdrawWithinTheBalanceIsListedInTheRecordsAndTheDetail() throws Exception {
        Activity home = receiveFirstPacket();
        Activity withdraw = open(() -> ActivityNavigator.startGearWithdraw(1));
        View root = withdraw.getWindow().getDecorView();
        assertTrue(Screen.describe(withdraw), shown(() -> ((ViewGroup) Screen.find(root, "config_list")).getChildCount() == 3));
        // Row 0 is 0.50; withdrawing it from 0.88 leaves 0.38.
        Screen.tap(Screen.find(((ViewGroup) Screen.find(root, "config_list")).getChildAt(0), "title_text")); // 0.50
        Screen.tap(Screen.find(root, "confirm_button"));
        assertTrue(Screen.describe(withdraw), shown(() -> text(root, "balance_text").contains("0.38")));
        // reloaded after the withdraw: the amounts once each
        assertEquals(3, ((androidx.recyclerview.widget.RecyclerView) Screen.find(root, "config_list")).getAdapter().getItemCount());

        // Opens records tab 0. The withdrawn 0.50 is listed with a minus sign.
        Activity records = open(() -> ActivityNavigator.startRedPacketExtractRecord(0));
        assertTrue(Screen.describe(records), shown(() -> Screen.describe(records).contains("-0.50")));

        // the detail (home's "invite"): the upgrade receipts under the balance, cashed and income labels
        Activity detail = open(() -> Screen.tap(Screen.find(home.getWindow().getDecorView(), "invite_button")));
        View page = detail.getWindow().getDecorView();
        assertTrue(Screen.describe(detail), shown(() -> Screen.describe(detail).contains("upgrade #1")));
        // Remaining 0.38 plus cashed 0.50 gives the total 0.88.
        assertTrue(Screen.describe(detail), text(page, "remaining_amount_text").endsWith("0.38")
                && text(page, "received_count_text").endsWith("0.50") && text(page, "total_amount_text").endsWith("0.88"));
    }

    @Test
    public void invitedListShowsTheOtherAccounts() throws Exception {
        // A second account with a phone number. The invited list masks the middle four digits, so
        // 13800001234 shows as 138****1234.
        server.register("friend" + System.nanoTime() % 1000000, "secret8").phone = "13800001234";
        Activity invited = open(ActivityNavigator::startRedPacketInvitedList);
        assertTrue(Screen.describe(invited), shown(() -> Screen.describe(invited).contains("138****1234")));
    }

    @Test
    public void overlordPageRanksTheAccountAndItsPoolShareIsClaimedOnce() throws Exception {
        Activity home = receiveFirstPacket();
        Activity overlord = open(() -> Screen.tap(Screen.find(home.getWindow().getDecorView(), "help_icon")));
        View root = overlord.getWindow().getDecorView();
        // The rank page lists the logged-in account under its name.
        assertTrue(Screen.describe(overlord), shown(() -> Screen.describe(overlord).contains(name)));
        Screen.tap(Screen.find(root, "action_receive"));
        // the digits show the claimed share (1709), which the dialog shows too; the button is now off
        ViewGroup row = Screen.find(root, "amount_digits");
        StringBuilder digits = new StringBuilder();
        // Clears the builder on each try and polls until the digits differ from 0.00.
        assertTrue(Screen.describe(overlord), shown(() -> {
            digits.setLength(0);
            for (int i = 0; i < row.getChildCount(); i++) {
                digits.append(row.getChildAt(i) instanceof TextView ? ((TextView) row.getChildAt(i)).getText() : ".");
            }
            return !digits.toString().equals("0.00");
        }));
        String dialog = Screen.describe(Screen.dialog().getWindow().getDecorView());
        // The claim dialog's text must contain the same digits as the row.
        assertTrue(dialog + digits, dialog.contains(digits));
        // After the claim the receive button has no click listener, so the share can be claimed
        // only once.
        assertTrue("claim still open", !Screen.find(root, "action_receive").hasOnClickListeners());
    }

    @Test
    public void overlordPageIsBuiltAgainWithItsRanksWhenAndroidRecreatesIt() throws Exception {
        Activity home = receiveFirstPacket();
        Activity overlord = open(() -> Screen.tap(Screen.find(home.getWindow().getDecorView(), "help_icon")));
        assertTrue(Screen.describe(overlord), shown(() -> Screen.describe(overlord).contains(name)));
        // as after a theme change or a return to an ended process: the rank pages come back from their saved state
        overlord.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Activity again = com.tallerel.framework.helper.ActivityHolder.getInstance().getCurrentActivity();
        // The rebuilt instance must be a new object, found through ActivityHolder.
        assertTrue("not rebuilt", again != overlord);
        assertTrue(Screen.describe(again), shown(() -> Screen.describe(again).contains(name)));
    }

    @Test
    public void livePacketTakesTheAnchorsCodeAndItsMoneyIsWithdrawn() throws Exception {
        Activity live = open(ActivityNavigator::startLiveRedPacket);
        View root = live.getWindow().getDecorView();
        assertTrue(Screen.describe(live), shown(() -> Screen.find(root, "item_container") != null));
        Screen.tap(Screen.find(root, "item_container"));
        View dialog = Screen.dialog().getWindow().getDecorView();
        // The wrong code comes first: LIVE2 must leave the dialog open, and LIVE1 must close it.
        for (String code : new String[]{"LIVE2", "LIVE1"}) { // the first packet's code is LIVE1
            Screen.type(dialog, "input_field", code);
            Screen.tap(Screen.find(dialog, "submit_button"));
            // Waits until either the input panel is visible again or the dialog has closed.
            assertTrue(code, shown(() -> Screen.find(dialog, "input_panel").getVisibility() == View.VISIBLE || Screen.dialog() == null));
            // The dialog is closed exactly when the code was LIVE1.
            assertTrue(code, (Screen.dialog() == null) == code.equals("LIVE1"));
        }
        assertTrue(Screen.describe(live), shown(() -> text(root, "amount_text").startsWith("0.88")));
        // The claimed row loses its click listener.
        assertTrue("claimed row still open", !Screen.find(root, "item_container").hasOnClickListeners());

        Activity withdraw = open(() -> Screen.tap(Screen.find(root, "go_withdraw_button")));
        View form = withdraw.getWindow().getDecorView();
        assertTrue(Screen.describe(withdraw), shown(() -> text(form, "amount_text").contains("0.88")));
        // Withdrawing 0.5 from the 0.88 live balance leaves 0.38.
        Screen.type(form, "amount_input", "0.5");
        Screen.tap(Screen.find(form, "submit_button"));
        assertTrue(Screen.describe(withdraw), shown(() -> text(form, "amount_text").contains("0.38")));
    }

    @Test
    public void withdrawAsksToBindWeChatWithTheServersCode() throws Exception {
        Activity withdraw = open(() -> ActivityNavigator.startGearWithdraw(1));
        View root = withdraw.getWindow().getDecorView();
        assertTrue(Screen.describe(withdraw), shown(() -> ((ViewGroup) Screen.find(root, "config_list")).getChildCount() == 3));
        // No packet has been received here. The action button opens the QR dialog for binding
        // WeChat.
        Screen.tap(Screen.find(root, "action_button"));
        assertTrue(Screen.describe(withdraw), Screen.dialog() instanceof com.tallerel.sdk.dialog.QrCodeDialog);
        Screen.tap(Screen.find(Screen.dialog().getWindow().getDecorView(), "copy_button"));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is "BIND" followed by the logged-in user id.
        assertTrue(Screen.describe(withdraw), ("BIND" + UserManager.getUserId()).equals(clipboard.getPrimaryClip().getItemAt(0).getText().toString()));
    }
}
