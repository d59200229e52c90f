/*
 * Drives the SDK's account-care screens inside Robolectric against a stub game server that is
 * started once for the class. These screens cover real-name collection, the online-time control
 * dialog, password and phone forms, phone rebinding, forced offline, the age note and the bind
 * reminder. Each test opens an activity with extras, fills its fields and taps its buttons through
 * the Screen helper. It then checks a toast, the next started activity, or what the server
 * recorded in its accounts, SMS codes or fcm reply. The server and UserManager are shared static
 * state, so each test registers an account under its own name, and tests that change server
 * replies or config undo this in finally blocks. A test that sets RemoteConfig calls settle first,
 * so start-up requests cannot overwrite that config.
 */
package com.tallerel.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tallerel.sdk.common.core.RemoteConfig;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.sdk.presenter.AccountStatusPresenter;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.net.request.FcmRequest;
import com.tallerel.sdk.util.ResourceIds;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ralvenor.huanling.Screen;

import stubs.server.GameServer;

/** Real-name, anti-addiction and password screens of the game SDK. */
@RunWith(RobolectricTestRunner.class)
public class AccountCareScreensTest {
    /**
     * Shared by every test in the class; accounts registered on it stay for the whole run, so
     * account names must never repeat across tests.
     */
    private static GameServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test and before the per-test initSdk, so every SDK request goes to
        // this stub from the first test on.
        server = GameServer.start();
    }

    @Before
    public void initSdk() {
        // Reuses the SDK set-up of LoginScreensTest by calling its @Before method on a fresh
        // instance, so both classes start each test from the same SDK state.
        new LoginScreensTest().initSdk();
    }

    static <T extends Activity> T open(Class<T> type, Intent extras) {
        // The Intent passed in serves only as a bag of extras; putExtras copies them onto an
        // Intent that names the screen inside the Robolectric application.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras);
        // setup runs the activity through create, start and resume before returning, so a screen
        // that finishes itself on bad input has already done so, which tests check with
        // isFinishing.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static UserInfo user(String name) {
        // Every account gets the password secret1; a test compares the stored password against it
        // to show that a rejected change left the account untouched.
        GameServer.Account account = server.register(name, "secret1");
        // Builds the client-side copy of the account from the server's reply; no bound phone is
        // set here, which phoneUser adds when needed.
        UserInfo user = new UserInfo();
        user.setUserId(account.userId);
        user.setUserName(name);
        user.setToken(account.token);
        user.setPassword(account.password);
        return user;
    }

    /**
     * Lets the requests of the app's start (its config among them) land, so that they can't
     * replace a config a test sets.
     */
    static void settle() throws InterruptedException {
        // A pass is counted by the number of commands the server has received.
        int seen;
        do {
            seen = server.commands.size();
            // Sleeps in real time so network threads can reach the server, then runs the main
            // looper's queued callbacks, which may send further requests.
            Thread.sleep(500);
            // The loop ends only when a pass adds no command. For example, 3 commands before and 5
            // after gives another pass, while 5 and 5 stops. There is no upper bound, so a screen
            // that keeps polling would keep this loop running.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        } while (seen != server.commands.size());
    }

    static void click(Activity activity, int id) {
        // The id is looked up in the activity's own view tree, so it must belong to that screen's
        // layout.
        Screen.tap(activity.findViewById(id));
    }

    static void type(Activity activity, int id, String text) {
        // The cast needs the id to name an EditText; any other view type throws
        // ClassCastException.
        Screen.type((EditText) activity.findViewById(id), text);
    }

    static void assertToast(int id) {
        // The toast only has to begin with the resource text, so text added after it still passes;
        // if no toast was shown, toast() gives null and this throws instead of failing.
        assertTrue(LoginScreensTest.toast().startsWith(LoginScreensTest.text(id)));
    }

    @Test
    public void onlineControlOffersTheButtonsOfItsTypeAndClosesOnTypeZero() {
        // An FcmInfo with no type set, the case the test name calls type zero, makes the dialog
        // finish during setup.
        FcmRequest.FcmInfo none = new FcmRequest.FcmInfo();
        Intent extras = new Intent().putExtra("key_onlinecontrolresponse", none);
        assertTrue(open(OnlineControlActivity.class, extras).isFinishing());

        FcmRequest.FcmInfo limit = new FcmRequest.FcmInfo();
        // Type 2 is the case whose dialog offers exit-game as the positive button and
        // verify-identity as the negative one.
        limit.setType(2);
        limit.setTip("今日游戏时间已用完");
        limit.setTip2("请实名");
        OnlineControlActivity activity = open(OnlineControlActivity.class, new Intent().putExtra("key_onlinecontrolresponse", limit));
        assertFalse(activity.isFinishing());
        assertEquals("今日游戏时间已用完", ((TextView) activity.findViewById(ResourceIds.ViewIds.tv_tip)).getText().toString());
        Button positive = activity.findViewById(ResourceIds.ViewIds.positiveButton);
        Button negative = activity.findViewById(ResourceIds.ViewIds.negativeButton);
        assertEquals(LoginScreensTest.text(ResourceIds.StringIds.exit_game), positive.getText().toString());
        assertEquals(LoginScreensTest.text(ResourceIds.StringIds.btn_verify_identity), negative.getText().toString());

        Screen.tap(negative);
        // The tap's start is read from the dialog's own shadow; the identity page receives the
        // same fcm type, 2. Because 0 is the default for a missing extra, a missing extra fails
        // the check.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnlineControlIdentityActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("key_fcm_type", 0));
        // The dialog finishes itself once it hands over to the identity page.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void identityFormsCheckNameAndIdCard() {
        // Without a curr_userinfo extra the form closes at once and shows the userInfoMissing
        // toast.
        assertTrue(open(IdentityCollectActivity.class, new Intent()).isFinishing());
        assertToast(ResourceIds.StringIds.userInfoMissing);

        IdentityCollectActivity form = open(IdentityCollectActivity.class, new Intent().putExtra("curr_userinfo", user("care1")));
        // The name is checked before the id card: an empty form gives nameEmpty, and with a name
        // typed it gives idCardEmpty.
        click(form, ResourceIds.ViewIds.submitButton);
        assertToast(ResourceIds.StringIds.nameEmpty);
        type(form, ResourceIds.ViewIds.nameEdit, "张三");
        click(form, ResourceIds.ViewIds.submitButton);
        assertToast(ResourceIds.StringIds.idCardEmpty);

        // This page gets no user extra, so the current user is set in UserManager before it opens.
        UserManager.setUser(user("care2"));
        OnlineControlIdentityActivity control = open(OnlineControlIdentityActivity.class, new Intent().putExtra("key_fcm_type", 1));
        click(control, ResourceIds.ViewIds.btn_identity_submit);
        assertToast(ResourceIds.StringIds.hint_real_name_empty);
        type(control, ResourceIds.ViewIds.et_real_name, "张三");
        click(control, ResourceIds.ViewIds.btn_identity_submit);
        assertToast(ResourceIds.StringIds.hint_id_number_empty);
        // An open identity screen holds back the anti-addiction dialog; close them.
        form.finish();
        control.finish();
    }

    @Test
    public void passwordAndPhoneFormsCheckTheirFields() throws Exception {
        UserInfo user = user("care3");
        ModifyPwdActivity modify = open(ModifyPwdActivity.class, new Intent().putExtra("curr_userinfo", user));
        // abc is rejected as invalid. A valid password with an empty confirmation, and one with a
        // different confirmation, both give confirm_password_invalid.
        type(modify, ResourceIds.ViewIds.modify_password_edit, "abc");
        click(modify, ResourceIds.ViewIds.submit_button);
        assertToast(ResourceIds.StringIds.password_invalid);
        type(modify, ResourceIds.ViewIds.modify_password_edit, "newpass1");
        click(modify, ResourceIds.ViewIds.submit_button);
        assertToast(ResourceIds.StringIds.confirm_password_invalid);
        type(modify, ResourceIds.ViewIds.modify_confirm_edit, "newpass2");
        click(modify, ResourceIds.ViewIds.submit_button);
        assertToast(ResourceIds.StringIds.confirm_password_invalid);
        // Lets any request still in flight land. The screen staying open and the stored password
        // still being secret1 show that no change was accepted.
        settle();
        assertFalse(modify.isFinishing());
        assertEquals("secret1", server.accounts.get("care3").password);

        BindPhoneActivity bind = open(BindPhoneActivity.class, new Intent().putExtra("curr_userinfo", user));
        // Sending a code with no phone gives phone_empty; confirming with a phone but no code
        // gives code_empty.
        click(bind, ResourceIds.ViewIds.tv_send_code);
        assertToast(ResourceIds.StringIds.phone_empty);
        type(bind, ResourceIds.ViewIds.et_phone, "13800000001");
        click(bind, ResourceIds.ViewIds.btn_confirm);
        assertToast(ResourceIds.StringIds.code_empty);
    }

    @Test
    public void realNameIsSubmittedAndApplied() throws Exception {
        UserInfo user = user("care4");
        IdentityCollectActivity form = open(IdentityCollectActivity.class, new Intent().putExtra("curr_userinfo", user));
        type(form, ResourceIds.ViewIds.nameEdit, "张三");
        // This id card, one character short of the accepted one, is refused. The error toast
        // arrives asynchronously, so it is awaited with idleUntil rather than read at once.
        type(form, ResourceIds.ViewIds.idCardEdit, "11010519491231002");
        click(form, ResourceIds.ViewIds.submitButton);
        assertTrue(Screen.idleUntil(() -> LoginScreensTest.toast() != null && LoginScreensTest.toast().startsWith("身份信息有误")));
        type(form, ResourceIds.ViewIds.idCardEdit, "11010519491231002X");
        click(form, ResourceIds.ViewIds.submitButton);
        // Success closes the form, sets the UserManager identity flag to 1 and stores the id card
        // on the server account.
        assertTrue(Screen.idleUntil(form::isFinishing));
        assertEquals(1, UserManager.getIsIdentityReg());
        assertEquals("11010519491231002X", server.accounts.get("care4").idcard);
    }

    @Test
    public void phoneIsBoundWithItsCodeAndPasswordChanged() throws Exception {
        UserInfo user = user("care5");
        BindPhoneActivity bind = open(BindPhoneActivity.class, new Intent().putExtra("curr_userinfo", user));
        type(bind, ResourceIds.ViewIds.et_phone, "13800000005");
        click(bind, ResourceIds.ViewIds.tv_send_code);
        // The stub records each code it sends under its phone number, so the test can type the
        // real code back.
        assertTrue(Screen.idleUntil(() -> server.smsCodes.containsKey("13800000005")));
        type(bind, ResourceIds.ViewIds.et_code, server.smsCodes.get("13800000005"));
        click(bind, ResourceIds.ViewIds.btn_confirm);
        assertTrue(Screen.idleUntil(bind::isFinishing));
        // Binding updates the bound phone in UserManager, not only on the server.
        assertEquals("13800000005", UserManager.getBindPhone());

        // The same UserInfo is reused after binding. Matching fields change the server password
        // from secret1 to newpass5.
        ModifyPwdActivity modify = open(ModifyPwdActivity.class, new Intent().putExtra("curr_userinfo", user));
        type(modify, ResourceIds.ViewIds.modify_password_edit, "newpass5");
        type(modify, ResourceIds.ViewIds.modify_confirm_edit, "newpass5");
        click(modify, ResourceIds.ViewIds.submit_button);
        assertTrue(Screen.idleUntil(modify::isFinishing));
        assertEquals("newpass5", server.accounts.get("care5").password);
    }

    @Test
    public void loginStartsTheOnlineTimeCheckThatOpensTheControlDialog() throws Exception {
        // Must run before RemoteConfig.parse, or the start-up config reply could replace the
        // config set below.
        settle();
        // serviceinfo and idconf are passed as JSON strings nested in the outer object, with
        // fcmstate 1 and fcminterval 60.
        RemoteConfig.parse(new org.json.JSONObject().put("serviceinfo", new org.json.JSONObject().toString())
                .put("idconf", new org.json.JSONObject().put("fcmstate", 1).put("fcminterval", 60).toString()).toString());
        UserInfo user = user("care6");
        UserManager.setUser(user);
        // The stub's online-time reply now carries type 2 and a tip; both are removed in the
        // finally block so later tests get a reply without them.
        server.fcm.put("fcmtype", 2).put("fcmtip", "今日游戏时间已用完");
        // Creates the presenter before the broadcast is sent, so it exists to react to the login.
        AccountStatusPresenter.getInstance();
        BroadcastUtil.sendBroadcast(new Intent("com.tallerel.sdk.LOGIN_SUCCESS"));
        // The presenter reacts 2 seconds after the login broadcast.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda store the found Intent, because lambdas may only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        try {
            // getNextStartedActivity removes the intent it returns from the application's queue,
            // so the loop keeps polling until one appears and keeps it.
            assertTrue(Screen.idleUntil(() -> (started[0] = app.getNextStartedActivity()) != null));
        } finally {
            server.fcm.remove("fcmtype");
            server.fcm.remove("fcmtip");
        }
        assertEquals(OnlineControlActivity.class.getName(), started[0].getComponent().getClassName());
        // The reply reaches the dialog as a serialised FcmInfo extra; its type and tip match what
        // the stub was told to send.
        FcmRequest.FcmInfo info = (FcmRequest.FcmInfo) started[0].getSerializableExtra("key_onlinecontrolresponse");
        assertEquals(2, info.getType());
        assertEquals("今日游戏时间已用完", info.getTip());
    }

    @Test
    public void moreLeadsToThePhoneScreensAndThePhoneIsMovedWithBothCodes() throws Exception {
        UserInfo user = user("care7");
        UserManager.setUser(user);
        MoreActivity more = open(MoreActivity.class, new Intent().putExtra("curr_userinfo", user));
        // Each tap's start is read from the application's queue, and each read consumes it, so the
        // second check sees only the password screen.
        click(more, ResourceIds.ViewIds.tv_phone_binding);
        assertEquals(BindPhoneActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        click(more, ResourceIds.ViewIds.tv_pwd_setting);
        assertEquals(ModifyPwdActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The old phone is set both on the server account and on the client user, so the rebind
        // screen has a current phone to send the first code to.
        server.accounts.get("care7").phone = "13800000070";
        user.setBindPhoneNum("13800000070");
        ReBindPhoneActivity rebind = open(ReBindPhoneActivity.class, new Intent().putExtra("curr_userinfo", user));
        // The old-code button needs no typing, since it targets the bound phone, while the
        // new-code button needs the new phone typed first.
        click(rebind, ResourceIds.ViewIds.oldCodeButton);
        type(rebind, ResourceIds.ViewIds.newPhoneInput, "13800000071");
        click(rebind, ResourceIds.ViewIds.newCodeButton);
        assertTrue(Screen.idleUntil(() -> server.smsCodes.containsKey("13800000070") && server.smsCodes.containsKey("13800000071")));
        type(rebind, ResourceIds.ViewIds.oldCodeInput, server.smsCodes.get("13800000070"));
        // A wrong new code with a right old code is refused with an error toast, and the phone
        // stays unchanged until the real new code is typed.
        type(rebind, ResourceIds.ViewIds.newCodeInput, "000000");
        click(rebind, ResourceIds.ViewIds.submitButton);
        assertTrue(Screen.idleUntil(() -> LoginScreensTest.toast() != null && LoginScreensTest.toast().startsWith("验证码错误")));
        type(rebind, ResourceIds.ViewIds.newCodeInput, server.smsCodes.get("13800000071"));
        click(rebind, ResourceIds.ViewIds.submitButton);
        assertTrue(Screen.idleUntil(() -> "13800000071".equals(server.accounts.get("care7").phone)));
        assertTrue(Screen.idleUntil(rebind::isFinishing));
    }

    @Test
    public void agreementOpensInTheWebPageAndForcedOfflineIgnoresBack() {
        // The web start is read back from this login activity's shadow.
        LoginActivity login = LoginScreensTest.open(17);
        String agreement = server.url() + "/html/license.html";
        com.tallerel.sdk.config.ActivityNavigator.startGameWebWithTitle(agreement, "用户协议");
        Intent next = shadowOf(login).getNextStartedActivity();
        GameWebActivity web = Robolectric.buildActivity(GameWebActivity.class, next).setup().get();
        android.webkit.WebView page = web.findViewById(ResourceIds.ViewIds.webView);
        // The WebView must load exactly the URL passed in, which points at the stub server.
        assertEquals(agreement, shadowOf(page).getLastLoadedUrl());

        OfflineForceActivity offline = open(OfflineForceActivity.class, new Intent().putExtra("key_offline_tip", "账号已在别处登录"));
        assertEquals("账号已在别处登录", ((TextView) offline.findViewById(ResourceIds.ViewIds.tv_tip)).getText().toString());
        // Back is consumed, since onKeyDown returns true, and the forced-offline screen stays
        // open.
        assertTrue(offline.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK)));
        assertFalse(offline.isFinishing());
    }

    @Test
    public void identityBeforeRegisterChecksTheIdCardThenOpensLoginWithIt() throws Exception {
        settle();
        // Config with realnameauth_regbefore 1 and phoneregstate 0, the case this form is opened
        // under.
        RemoteConfig.parse(new org.json.JSONObject().put("serviceinfo", new org.json.JSONObject().toString())
                .put("idconf", new org.json.JSONObject().put("realnameauth_regbefore", 1).put("phoneregstate", 0).toString()).toString());
        IdentityCollectBeforeRegisterActivity form = open(IdentityCollectBeforeRegisterActivity.class, new Intent());
        // The close image is visible on this form.
        assertEquals(View.VISIBLE, form.findViewById(ResourceIds.ViewIds.closeImage).getVisibility());
        type(form, ResourceIds.ViewIds.nameEdit, "李四");
        // A 16-character id card gets a format-error toast; the 18-character one closes the form
        // and opens LoginActivity with the name and id card as string extras.
        type(form, ResourceIds.ViewIds.idCardEdit, "1101051949123100");
        click(form, ResourceIds.ViewIds.submitButton);
        assertTrue(Screen.idleUntil(() -> LoginScreensTest.toast() != null && LoginScreensTest.toast().startsWith("身份证号码格式错误")));
        type(form, ResourceIds.ViewIds.idCardEdit, "110105194912310021");
        click(form, ResourceIds.ViewIds.submitButton);
        assertTrue(Screen.idleUntil(form::isFinishing));
        Intent login = shadowOf(form).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("李四", login.getStringExtra("name"));
        assertEquals("110105194912310021", login.getStringExtra("idcard"));
    }

    /** A registered account named by its bound phone, as a phone login makes it. */
    static UserInfo phoneUser(String phone) {
        // The account name is the phone itself. The server marks it bound to that phone with
        // isPassword 0, and the client user is bound too and made current.
        UserInfo user = user(phone);
        server.accounts.get(phone).phone = phone;
        server.accounts.get(phone).isPassword = 0;
        user.setBindPhoneNum(phone);
        UserManager.setUser(user);
        return user;
    }

    @Test
    public void morePhoneAccountWithoutPasswordSetsOneWithACode() throws Exception {
        UserInfo user = phoneUser("13800000080");
        MoreActivity more = open(MoreActivity.class, new Intent().putExtra("curr_userinfo", user));
        // With isPassword 0 the password row shows set_pwd and leads to SettingPwdActivity rather
        // than ModifyPwdActivity.
        assertEquals(LoginScreensTest.text(ResourceIds.StringIds.set_pwd), ((TextView) more.findViewById(ResourceIds.ViewIds.tv_pwd_setting)).getText().toString());
        click(more, ResourceIds.ViewIds.tv_pwd_setting);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SettingPwdActivity setting = Robolectric.buildActivity(SettingPwdActivity.class, next).setup().get();
        // Submitting before any code is typed gives hint_input_sms_code.
        click(setting, ResourceIds.ViewIds.btn_submit);
        assertToast(ResourceIds.StringIds.hint_input_sms_code);
        click(setting, ResourceIds.ViewIds.tv_send_code);
        assertTrue(Screen.idleUntil(() -> server.smsCodes.containsKey("13800000080")));
        type(setting, ResourceIds.ViewIds.et_sms_code, server.smsCodes.get("13800000080"));
        type(setting, ResourceIds.ViewIds.et_password, "mine88");
        click(setting, ResourceIds.ViewIds.btn_submit);
        assertTrue(Screen.idleUntil(setting::isFinishing));
        assertEquals("mine88", server.accounts.get("13800000080").password);
        // Success also updates the current user's isPassword to 1.
        assertEquals(1, UserManager.getUser().getIsPassword());
    }

    @Test
    public void aSecondCodeRequestKeepsTheSixtySecondCountdown() throws Exception {
        UserInfo user = phoneUser("13800000081");
        SettingPwdActivity setting = open(SettingPwdActivity.class, new Intent().putExtra("curr_userinfo", user));
        click(setting, ResourceIds.ViewIds.tv_send_code);
        // A second tap while the first countdown runs.
        click(setting, ResourceIds.ViewIds.tv_send_code);
        settle();
        // The looper clock advances only in idleFor, since settle's sleeps are real time, so after
        // 40 seconds a sixty-second countdown still runs and the button stays disabled.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(40));
        assertFalse(setting.findViewById(ResourceIds.ViewIds.tv_send_code).isEnabled());
    }

    @Test
    public void passwordIsResetWithACodeSentToTheAccountsPhone() throws Exception {
        UserInfo user = phoneUser("13800000090");
        open(MoreActivity.class, new Intent().putExtra("curr_userinfo", user));
        com.tallerel.sdk.config.ActivityNavigator.startModifyPwdByPhone(user);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ModifyPwdByPhoneActivity modify = Robolectric.buildActivity(ModifyPwdByPhoneActivity.class, next).setup().get();
        // An empty code gives hint_code_empty. A wrong code 000000 is refused by the server with
        // an error toast, and only the real code resets the password.
        click(modify, ResourceIds.ViewIds.btn_submit);
        assertToast(ResourceIds.StringIds.hint_code_empty);
        click(modify, ResourceIds.ViewIds.btn_send_code);
        assertTrue(Screen.idleUntil(() -> server.smsCodes.containsKey("13800000090")));
        type(modify, ResourceIds.ViewIds.et_code, "000000");
        type(modify, ResourceIds.ViewIds.et_password, "reset99");
        click(modify, ResourceIds.ViewIds.btn_submit);
        assertTrue(Screen.idleUntil(() -> LoginScreensTest.toast() != null && LoginScreensTest.toast().startsWith("验证码错误")));
        type(modify, ResourceIds.ViewIds.et_code, server.smsCodes.get("13800000090"));
        click(modify, ResourceIds.ViewIds.btn_submit);
        assertTrue(Screen.idleUntil(modify::isFinishing));
        assertEquals("reset99", server.accounts.get("13800000090").password);
    }

    @Test
    public void ageNoteShowsTheAgeTipOfTheServersConfig() throws Exception {
        GameServer.Account account = server.register("care9", "secret1");
        // silentLogin takes the registered name and token and must report success before the age
        // note can be shown.
        assertTrue(com.tallerel.sdk.api.TalleRelSDK.silentLogin(account.userName, account.token, ""));
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The note opens as a dialog on a plain host activity; its message is the age tip from the
        // server's config, and the positive button dismisses it.
        com.tallerel.sdk.api.TalleRelSDK.showAgeNote(game);
        android.app.Dialog note = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("本游戏适合16岁以上玩家", ((TextView) note.findViewById(ResourceIds.ViewIds.message)).getText().toString());
        Screen.tap(note.findViewById(ResourceIds.ViewIds.positive));
        assertFalse(note.isShowing());
    }

    @Test
    public void loginWithoutPhoneShowsTheBindReminderThatLeadsToBinding() throws Exception {
        // the server's 802 asks for the reminder after login
        GameServer.configOverrides.put("idconf", new org.json.JSONObject().put("phoneregstate", 1)
                .put("bindphone_loginafter", 1).put("bindphone_loginaftertip", "您的账号未绑定手机号，建议绑定"));
        // configOverrides is static, so the finally block removes idconf and closes every screen,
        // keeping later tests from inheriting the reminder.
        try {
            server.register("care10", "secret1");
            Screen.launch();
            Screen.accountLogin(Screen.toLoginScreen(), "care10", "secret1");
            // the account status presenter reacts 2 s after the login
            Intent[] reminder = new Intent[1];
            assertTrue(Screen.runUntil(() -> (reminder[0] = Screen.started(BindPhoneAfterLoginTipActivity.class.getName())) != null));
            Activity tip = Screen.start(reminder[0]).get();
            View dialog = Screen.dialog().getWindow().getDecorView();
            assertTrue(Screen.findText(dialog, "您的账号未绑定手机号，建议绑定") != null);
            Screen.tap(Screen.findText(dialog, LoginScreensTest.text(ResourceIds.StringIds.bind_now)));
            Activity bind = Screen.startNext();
            // The bind screen opened from the reminder carries come_from 0; -1 is used as the
            // default so a missing extra fails.
            assertEquals(0, bind.getIntent().getIntExtra("come_from", -1));
            type(bind, ResourceIds.ViewIds.et_phone, "13800000100");
            click(bind, ResourceIds.ViewIds.tv_send_code);
            assertTrue(Screen.idleUntil(() -> server.smsCodes.containsKey("13800000100")));
            type(bind, ResourceIds.ViewIds.et_code, server.smsCodes.get("13800000100"));
            click(bind, ResourceIds.ViewIds.btn_confirm);
            assertTrue(Screen.idleUntil(() -> "13800000100".equals(UserManager.getBindPhone())));
            // Binding the phone also finishes the reminder page.
            assertTrue(Screen.runUntil(tip::isFinishing));
            // a user with a phone: the reminder page closes without its dialog
            assertTrue(open(BindPhoneAfterLoginTipActivity.class, new Intent()).isFinishing());
        } finally {
            GameServer.configOverrides.remove("idconf");
            Screen.closeAll();
        }
    }

    /** The anti-addiction page as the control dialog opens it: a user types a name and an id card and submits. */
    static OnlineControlIdentityActivity submitRealName(String account, String name, String idCard) throws Exception {
        // Sets the current user, since this page gets no user extra, then opens it as the control
        // dialog does, with fcm type 2.
        UserManager.setUser(user(account));
        OnlineControlIdentityActivity page = open(OnlineControlIdentityActivity.class, new Intent().putExtra("key_fcm_type", 2));
        type(page, ResourceIds.ViewIds.et_real_name, name);
        type(page, ResourceIds.ViewIds.et_id_number, idCard);
        click(page, ResourceIds.ViewIds.btn_identity_submit);
        // Waits for the page to close and returns it, so the caller can read which screen it
        // started.
        assertTrue(Screen.idleUntil(page::isFinishing));
        return page;
    }

    @Test
    public void antiAddictionRealNameLetsAnAdultPlayOnAndSendsAMinorOffline() throws Exception {
        // The first id card makes the page send the player to the forced-offline screen, with a
        // tip containing the under-age text.
        Intent offline = shadowOf(submitRealName("care11", "王小明", "110105201501010012")).getNextStartedActivity();
        assertEquals(OfflineForceActivity.class.getName(), offline.getComponent().getClassName());
        assertTrue(offline.getStringExtra("key_offline_tip").contains("未满18周岁"));

        // The second id card starts no further screen and is stored on the server account.
        assertEquals(null, shadowOf(submitRealName("care12", "王大明", "110105198001010012")).getNextStartedActivity());
        assertEquals("110105198001010012", server.accounts.get("care12").idcard);
    }
}
