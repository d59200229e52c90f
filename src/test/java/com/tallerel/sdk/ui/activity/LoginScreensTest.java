/*
 * Drives the SDK's LoginActivity through Robolectric against a GameServer, checking form
 * validation toasts, login by account, saved token, phone code and auto allotment, registration,
 * password reset and sub-account choice. Each test opens the activity with an Intent whose extras
 * pick the first page. It finds a page's root view through the fragment manager, fills fields,
 * taps buttons, then reads the latest toast, UserManager's user or the server's records. initSdk
 * runs before every test and logs out, so each test starts with no user. Server replies arrive
 * asynchronously, so their results are awaited by polling with idleUntil rather than by a single
 * looper idle.
 */
package com.tallerel.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.ralvenor.huanling.Screen.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralvenor.huanling.Screen;
import com.tallerel.sdk.api.SdkConfig;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.user.UserCache;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.fragment.AccountLoginFragment;
import com.tallerel.sdk.fragment.AccountLoginFragment2;
import com.tallerel.sdk.fragment.AccountLoginFragment3;
import com.tallerel.sdk.fragment.LoginFragment;
import com.tallerel.sdk.fragment.PhoneLoginFragment;
import com.tallerel.sdk.util.ResourceIds;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;


import stubs.server.GameServer;

/** The login screens of the game SDK against the stand-in game server. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    /**
     * One server instance serves every test in the class, so each test registers its own account
     * names and does not depend on another test's accounts.
     */
    private static GameServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = GameServer.start();
    }

    /**
     * Re-initialises the SDK with app id 85 and its key before each test, then logs out so
     * UserManager.getUser() starts null. The asserts that expect a null user after a failed login
     * rely on this.
     */
    @Before
    public void initSdk() {
        SdkConfig config = new SdkConfig();
        config.setAppId(85);
        config.setAppKey("huanling_app_key");
        SdkRuntime.init(RuntimeEnvironment.getApplication(), config);
        UserManager.logout();
    }

    /**
     * Puts the page number in the loginType extra. The later page lookups show 17 opening the
     * account form, 16 the phone form and 9 the automatic login.
     */
    static LoginActivity open(int page) {
        return open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("loginType", page));
    }

    static LoginActivity open(Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so the first
        // fragment's view already exists when this returns.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Returns the root view of the first attached fragment of the given class. When none is
     * attached, the test fails with the class's simple name, so the missing page is named in the
     * failure.
     */
    static View page(LoginActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    static String toast() {
        // Drains the main looper first so toasts posted by click handlers have been shown before
        // the latest text is read. Callers that wait on the server check for null before a toast
        // has appeared.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Resolves an SDK string resource. The asserts use startsWith on it, so a toast passes when it
     * begins with this text.
     */
    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void accountLoginChecksTheFormThenLogsIn() throws Exception {
        server.register("player9", "secret9");
        LoginActivity activity = open(17);
        View form = page(activity, AccountLoginFragment.class);
        EditText account = form.findViewById(ResourceIds.id.et_account);
        EditText password = form.findViewById(ResourceIds.id.et_pwd);
        CheckBox agree = form.findViewById(ResourceIds.id.xw_cb_login);
        View login = form.findViewById(ResourceIds.id.xw_button_login);

        // The form's checks run in order: agreement box, account name, password, then the server.
        // With the box unchecked, the first check fails before any field is looked at.
        agree.setChecked(false);
        Screen.tap(login);
        assertTrue(toast().startsWith(text(ResourceIds.string.xw_agree_tip)));

        agree.setChecked(true);
        // 'abc' is rejected by the name check with the username hint, while 'player9' passes it
        // and moves the failure to the password.
        account.setText("abc");
        Screen.tap(login);
        assertTrue(toast().startsWith(text(ResourceIds.string.xw_username_hint)));

        account.setText("player9");
        // 'sec' is rejected locally with tip_password; 'wrong9' passes that check and is answered
        // by the server.
        password.setText("sec");
        Screen.tap(login);
        assertTrue(toast().startsWith(text(ResourceIds.string.tip_password)));

        password.setText("wrong9");
        Screen.tap(login);
        // The server's error arrives later, so the test polls for a toast with its text; no user
        // is set after a rejected password.
        assertTrue(idleUntil(() -> toast() != null && toast().startsWith("密码错误")));
        assertEquals(null, UserManager.getUser());

        password.setText("secret9");
        Screen.tap(login);
        assertTrue(idleUntil(() -> UserManager.getUser() != null));
        assertEquals("player9", UserManager.getUserName());
        // A successful login finishes the activity.
        assertTrue(idleUntil(activity::isFinishing));
    }

    @Test
    public void savedTokenLogsInSilentlyAndAStaleOneFallsBackToTheForm() throws Exception {
        GameServer.Account account = server.register("player8", "secret8");
        UserInfo saved = new UserInfo();
        saved.setUserId(account.userId);
        saved.setUserName("player8");
        saved.setToken("stale-token");
        // A UserInfo in the userinfo extra opens the page that shows whose login is under way, and
        // its token is tried without the form.
        LoginActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("userinfo", saved));
        TextView loggingInAs = page(activity, AccountLoginFragment2.class).findViewById(ResourceIds.id.tipText);
        assertTrue(idleUntil(() -> "player8".contentEquals(loggingInAs.getText())));
        // 'stale-token' is not the token the server issued to player8, so the server's rejection
        // toast appears and the account form comes back with the saved name filled in.
        assertTrue(idleUntil(() -> toast() != null && toast().startsWith("登录已失效")));
        EditText name = page(activity, AccountLoginFragment.class).findViewById(ResourceIds.id.et_account);
        assertEquals("player8", name.getText().toString());
        assertEquals(null, UserManager.getUser());

        // The same UserInfo with the issued token logs in silently, sets the user id and finishes
        // the second activity.
        saved.setToken(account.token);
        activity = open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("userinfo", saved));
        assertTrue(idleUntil(() -> UserManager.getUser() != null));
        assertEquals(account.userId, UserManager.getUserId());
        assertTrue(idleUntil(activity::isFinishing));
    }

    @Test
    public void anotherNameTypedOverASavedAccountIsNotSentWithItsToken() throws Exception {
        GameServer.Account account = server.register("player4", "secret4");
        // UserCache.saveUserFile needs mounted external storage and the write permission, so both
        // are set before initSdk runs again and before the file is saved.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        initSdk(); // the SDK's start makes the cache folders
        UserInfo saved = new UserInfo();
        saved.setUserId(account.userId);
        saved.setUserName("player4");
        saved.setToken(account.token);
        assertTrue(UserCache.saveUserFile(saved));
        LoginActivity activity = open(17);
        View form = page(activity, AccountLoginFragment.class);
        EditText name = form.findViewById(ResourceIds.id.et_account);
        // The form fills the saved name asynchronously, so the test polls until it appears.
        assertTrue(idleUntil(() -> "player4".equals(name.getText().toString())));

        // another name: the saved account's token is dropped, a password is asked for
        name.setText("nobody4");
        ((CheckBox) form.findViewById(ResourceIds.id.xw_cb_login)).setChecked(true);
        Screen.tap(form.findViewById(ResourceIds.id.xw_button_login));
        // String.valueOf turns a missing toast into the text "null", so the assert fails instead
        // of throwing NullPointerException.
        assertTrue(String.valueOf(toast()).startsWith(text(ResourceIds.string.tip_password)));
    }

    @Test
    public void phoneRegisterAndResetPagesCheckTheirFields() {
        LoginActivity activity = open(16);
        View phone = page(activity, PhoneLoginFragment.class);
        CheckBox agree = phone.findViewById(ResourceIds.id.agreeCheckBox);
        // With the box unchecked, submit is refused with agree_tip, and send-code is refused with
        // input_phone_tip because the phone field is still empty.
        agree.setChecked(false);
        Screen.tap(phone.findViewById(ResourceIds.id.submitButton));
        assertTrue(toast().startsWith(text(ResourceIds.string.agree_tip)));
        Screen.tap(phone.findViewById(ResourceIds.id.sendCodeButton));
        assertTrue(toast().startsWith(text(ResourceIds.string.input_phone_tip)));
        agree.setChecked(true);
        ((EditText) phone.findViewById(ResourceIds.id.phoneInput)).setText("13800000002");
        Screen.tap(phone.findViewById(ResourceIds.id.submitButton));
        assertTrue(toast().startsWith(text(ResourceIds.string.input_sms_tip)));

        // "account login" leads to the account page, whose "new account" leads to the register
        // page, whose close leads back.
        Screen.tap(phone.findViewById(ResourceIds.id.registerButton));
        Screen.tap(page(activity, AccountLoginFragment.class).findViewById(ResourceIds.id.xw_new_account));
        // Fragment transactions commit on the main looper, so it is idled before the register page
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View register = page(activity, AccountLoginFragment3.class);
        assertTrue(register.isShown());
        ((EditText) register.findViewById(ResourceIds.ViewIds.et_account)).setText("new");
        Screen.tap(register.findViewById(ResourceIds.ViewIds.btn_login));
        assertTrue(toast().startsWith(text(ResourceIds.StringIds.account_length_error)));
        ((EditText) register.findViewById(ResourceIds.ViewIds.et_account)).setText("newplayer");
        ((EditText) register.findViewById(ResourceIds.ViewIds.et_password)).setText("pw");
        Screen.tap(register.findViewById(ResourceIds.ViewIds.btn_login));
        assertTrue(toast().startsWith(text(ResourceIds.StringIds.password_length_error)));
        ((EditText) register.findViewById(ResourceIds.ViewIds.et_password)).setText("newpass1");
        ((CheckBox) register.findViewById(ResourceIds.ViewIds.cb_agree)).setChecked(false);
        Screen.tap(register.findViewById(ResourceIds.ViewIds.btn_login));
        assertTrue(toast().startsWith(text(ResourceIds.StringIds.agreement_not_checked)));
        // Closing the register page brings the account form back into view.
        Screen.tap(register.findViewById(ResourceIds.ViewIds.iv_close));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(activity, AccountLoginFragment.class).isShown());

        Screen.tap(page(activity, AccountLoginFragment.class).findViewById(ResourceIds.id.tv_forgetpwd));
        shadowOf(Looper.getMainLooper()).idle();
        View reset = page(activity, LoginFragment.class);
        // On the reset page an empty field fails first. 'player7' passes the field check, so the
        // next failure is that no code was requested yet.
        Screen.tap(reset.findViewById(ResourceIds.ViewIds.login_button));
        assertTrue(toast().startsWith(text(ResourceIds.StringIds.phone_empty)));
        ((EditText) reset.findViewById(ResourceIds.ViewIds.phone_input)).setText("player7");
        Screen.tap(reset.findViewById(ResourceIds.ViewIds.login_button));
        assertTrue(toast().startsWith(text(ResourceIds.StringIds.code_not_requested)));
    }

    @Test
    public void registerThenLogInWithTheNewAccount() throws Exception {
        LoginActivity activity = open(17);
        Screen.tap(page(activity, AccountLoginFragment.class).findViewById(ResourceIds.id.xw_new_account));
        shadowOf(Looper.getMainLooper()).idle();
        View register = page(activity, AccountLoginFragment3.class);
        ((EditText) register.findViewById(ResourceIds.ViewIds.et_account)).setText("newbie1");
        ((EditText) register.findViewById(ResourceIds.ViewIds.et_password)).setText("newpass1");
        ((CheckBox) register.findViewById(ResourceIds.ViewIds.cb_agree)).setChecked(true);
        // Registration logs the new user in directly, and the server stores the chosen password;
        // after logout the same credentials log in through the account form to the same user id.
        Screen.tap(register.findViewById(ResourceIds.ViewIds.btn_login));
        assertTrue(idleUntil(() -> UserManager.getUser() != null));
        assertEquals("newbie1", UserManager.getUserName());
        assertEquals("newpass1", server.accounts.get("newbie1").password);

        UserManager.logout();
        activity = open(17);
        View form = page(activity, AccountLoginFragment.class);
        ((EditText) form.findViewById(ResourceIds.id.et_account)).setText("newbie1");
        ((EditText) form.findViewById(ResourceIds.id.et_pwd)).setText("newpass1");
        ((CheckBox) form.findViewById(ResourceIds.id.xw_cb_login)).setChecked(true);
        Screen.tap(form.findViewById(ResourceIds.id.xw_button_login));
        assertTrue(idleUntil(() -> UserManager.getUser() != null));
        assertEquals(server.accounts.get("newbie1").userId, UserManager.getUserId());
    }

    @Test
    public void phoneLoginSendsACodeAndLogsInWithIt() throws Exception {
        LoginActivity activity = open(16);
        View phone = page(activity, PhoneLoginFragment.class);
        ((CheckBox) phone.findViewById(ResourceIds.id.agreeCheckBox)).setChecked(true);
        ((EditText) phone.findViewById(ResourceIds.id.phoneInput)).setText("13800000011");
        Screen.tap(phone.findViewById(ResourceIds.id.sendCodeButton));
        // The server records each code it issues in smsCodes, keyed by phone number, which the
        // test later types in.
        assertTrue(idleUntil(() -> server.smsCodes.containsKey("13800000011")));
        assertTrue(idleUntil(() -> toast() != null && toast().startsWith(text(ResourceIds.string.get_code_tip2))));

        ((EditText) phone.findViewById(ResourceIds.id.codeInput)).setText("000000");
        Screen.tap(phone.findViewById(ResourceIds.id.submitButton));
        assertTrue(idleUntil(() -> toast() != null && toast().startsWith("验证码错误")));
        assertTrue(page(activity, PhoneLoginFragment.class).isShown());

        ((EditText) phone.findViewById(ResourceIds.id.codeInput)).setText(server.smsCodes.get("13800000011"));
        Screen.tap(phone.findViewById(ResourceIds.id.submitButton));
        assertTrue(idleUntil(() -> UserManager.getUser() != null));
        // Logging in by phone code binds that number to the user.
        assertEquals("13800000011", UserManager.getBindPhone());
    }

    @Test
    public void forgottenPasswordIsResetThroughTheBoundPhone() throws Exception {
        // The bound phone is set on the server account, so the reset page, given only the account
        // name, sends the code to that phone.
        server.register("player5", "oldpass5").phone = "13800000055";
        LoginActivity activity = open(17);
        Screen.tap(page(activity, AccountLoginFragment.class).findViewById(ResourceIds.id.tv_forgetpwd));
        shadowOf(Looper.getMainLooper()).idle();
        View reset = page(activity, LoginFragment.class);
        ((EditText) reset.findViewById(ResourceIds.ViewIds.phone_input)).setText("player5");
        Screen.tap(reset.findViewById(ResourceIds.ViewIds.send_code_button));
        assertTrue(idleUntil(() -> server.smsCodes.containsKey("13800000055")));
        ((EditText) reset.findViewById(ResourceIds.ViewIds.code_input)).setText(server.smsCodes.get("13800000055"));
        ((EditText) reset.findViewById(ResourceIds.ViewIds.password_input)).setText("newpass5");
        Screen.tap(reset.findViewById(ResourceIds.ViewIds.login_button));
        // After the reset the server holds the new password, and the account form returns with the
        // name filled in.
        assertTrue(idleUntil(() -> "newpass5".equals(server.accounts.get("player5").password)));
        assertTrue(idleUntil(() -> page(activity, AccountLoginFragment.class).isShown()));
        assertEquals("player5", ((EditText) page(activity, AccountLoginFragment.class).findViewById(ResourceIds.id.et_account)).getText().toString());
    }

    @Test
    public void autoLoginGivesAnAllottedAccountWhosePasswordCanBeChanged() throws Exception {
        // Page 9 logs in without any input. The activity then starts
        // GetAllotAccountSuccessActivity with the allotted user under curr_userinfo.
        LoginActivity activity = open(9);
        assertTrue(idleUntil(() -> UserManager.getUser() != null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GetAllotAccountSuccessActivity.class.getName(), next.getComponent().getClassName());
        UserInfo allotted = next.getParcelableExtra("curr_userinfo");
        assertEquals(UserManager.getUserName(), allotted.getUserName());

        // Robolectric only records the started intent, so the password page is built directly from
        // an intent carrying the same user.
        ModifyAllotPwdActivity modify = Robolectric.buildActivity(ModifyAllotPwdActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModifyAllotPwdActivity.class).putExtra("curr_userinfo", allotted)).setup().get();
        ((EditText) modify.findViewById(ResourceIds.ViewIds.password_edit)).setText("mine123");
        Screen.tap(modify.findViewById(ResourceIds.ViewIds.submit_text));
        // The new password must reach the server's record for the allotted name before the page
        // finishes.
        assertTrue(idleUntil(() -> "mine123".equals(server.accounts.get(allotted.getUserName()).password)));
        assertTrue(idleUntil(modify::isFinishing));
    }

    /** A registered account with two sub accounts: 大号 (id ending 01) and 小号 (02). */
    static GameServer.Account withTwoSubAccounts(String name, String password) throws Exception {
        // Each sub account id is the user id plus "0" plus its 1-based position. For a user id
        // 1234 with no sub accounts yet, this gives 123401 for 大号 and 123402 for 小号. altid and
        // cpuid get the same value.
        GameServer.Account account = server.register(name, password);
        for (String nickname : new String[]{"大号", "小号"}) {
            String altId = account.userId + "0" + (account.subAccounts.size() + 1);
            account.subAccounts.add(new org.json.JSONObject().put("altid", altId).put("cpuid", altId).put("nickname", nickname).put("status", 1));
        }
        return account;
    }

    @Test
    public void theLastChosenSubAccountIsPickedAfterTheCountdown() throws Exception {
        GameServer.Account account = withTwoSubAccounts("alt1", "secret1");
        // The logged-in user is parsed from JSON that includes altlist, so the choose page has
        // both sub accounts to show.
        UserInfo user = UserInfo.parseGson(new org.json.JSONObject().put("userid", account.userId).put("username", "alt1").put("token", account.token)
                .put("altlist", new org.json.JSONArray(account.subAccounts)).toString());
        UserManager.setUser(user);
        // The second sub account is stored as the latest choice for this user, so the countdown
        // should pick it rather than the first.
        com.tallerel.sdk.util.ConfigManager.getInstance().setLatestSubAccount(account.userId, account.userId + "02");
        // A one-element array lets the anonymous listener write its result, since captured locals
        // must be effectively final.
        String[] loggedIn = new String[1];
        SdkRuntime.setLoginListener(new com.tallerel.sdk.api.OnLoginListener() {
            @Override
            public void onLoginSuccess(String openId, String token, int isNew) {
                loggedIn[0] = openId;
            }

            @Override
            public void onLoginFailed(String message) {
            }
        });
        ChooseSubAccountActivity choose = Robolectric.buildActivity(ChooseSubAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseSubAccountActivity.class)).setup().get();
        // The countdown runs on the main looper's clock; the request on the network.
        Screen.runUntil(() -> loggedIn[0] != null);
        // The openId passed to the listener is the chosen sub account id, and UserManager records
        // the same id.
        assertEquals(account.userId + "02", loggedIn[0]);
        assertEquals(account.userId + "02", UserManager.getSubAccountName());
        assertTrue(choose.isFinishing());
    }

    @Test
    public void everySubAccountRowShowsWithinTheList() throws Exception {
        GameServer.Account account = withTwoSubAccounts("alt3", "secret3");
        // the server asks for a sub account to be chosen after login
        GameServer.configOverrides.put("ischooseserver", 1);
        try {
            Screen.accountLogin(open(17), "alt3", "secret3");
            assertTrue(idleUntil(Screen::started));
        } finally {
            GameServer.configOverrides.remove("ischooseserver");
        }
        // The activity started by the login is taken as the choose page and must be
        // ChooseSubAccountActivity.
        Activity choose = Screen.startNext();
        assertTrue(choose instanceof ChooseSubAccountActivity);
        androidx.recyclerview.widget.RecyclerView list = choose.findViewById(ResourceIds.ViewIds.recycler_view);
        // Idling lets the RecyclerView lay out its rows before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            androidx.recyclerview.widget.RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            // Each row must be laid out and end within the list's height. A null holder means the
            // row was never bound.
            assertTrue("row " + i + " ends below the list", row != null && row.itemView.getBottom() <= list.getHeight());
        }
        // Tapping the second row selects its id, userId followed by "02".
        Screen.tap(list.findViewHolderForAdapterPosition(1).itemView);
        assertTrue(idleUntil(() -> (account.userId + "02").equals(UserManager.getSubAccountName())));
    }
}
