/*
 * Drives the float ball and the pages its tool panel opens after a real account login from the
 * app's launch. Before each test the stub GameServer gets config overrides that switch the panel's
 * items on, one new red point for modid 31 and a freshly registered account; the test then logs in
 * and waits for the ball and its red point. Each test seeds the CenterCommands lists it needs,
 * opens a grid item by adapter position, and checks the activity, dialog, intent, toast or
 * clipboard that follows. close() undoes the overrides and the static FloatManager state so the
 * next test starts alike.
 */
package com.tallerel.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.ralvenor.huanling.Screen;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.ui.activity.AnnouncementListActivity;
import com.tallerel.sdk.ui.activity.CouponActivity;
import com.tallerel.sdk.ui.activity.FeedbackActivity;
import com.tallerel.sdk.ui.activity.MyGiftListActivity;
import com.tallerel.sdk.ui.activity.PersonalMsgActivity;
import com.tallerel.sdk.ui.activity.ServiceCenterActivity;
import com.tallerel.sdk.ui.activity.ServiceMsgActivity;
import com.tallerel.sdk.ui.activity.PersonalCenterActivity;
import com.tallerel.sdk.ui.widget.RedPointImageView;
import com.tallerel.sdk.ui.widget.ToolPanel;
import com.tallerel.sdk.util.ConfigManager;
import com.tallerel.sdk.util.ResourceIds;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubs.server.CenterCommands;
import stubs.server.GameServer;

/** The float ball after login from the app's start, and the pages its panel opens. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {

    private GameServer server;
    private GameServer.Account account;

    @Before
    public void loginFromTheStart() throws Exception {
        // Clears any user left by an earlier test so the login screen is shown again.
        UserManager.logout();
        // Consent is reset only when an earlier test already started the SDK.
        if (SdkRuntime.isInitialized()) {
            ConfigManager.getInstance().setAgreeInProtocol(false);
        }
        server = GameServer.start();
        // 802: the panel's coupon item shows with altstate 1, red packets with isswitchaccount 1, the speed item with coinpaystate 1, the share item with fbconfig, logout with extratool
        GameServer.configOverrides.put("altstate", 1).put("coinpaystate", 1).put("fbconfig", "1").put("isswitchaccount", 1).put("extratool", 1)
                .put("shareinfo", new JSONObject().put("copytext", "邀请码A8").put("qrurl", ""))
                .put("appboxinfo", new JSONObject().put("packagename", "com.example.box").put("url", "http://box.example/app.apk"))
                .put("serviceinfo", new JSONObject().put("name", "客服").put("qq", "800800800").put("qqkey", "").put("qqgroup", "4008001234").put("phone", "02088886666"));
        CenterCommands.redPoints.clear();
        // The version is unique per run, so the red point counts as unseen; the personal-centre
        // test shows a seen version stays hidden.
        CenterCommands.redPoints.add(new JSONObject().put("modid", 31).put("state", 1).put("version", "v" + System.nanoTime()));
        // nanoTime modulo 1000000 gives up to six digits, keeping account names apart between
        // tests.
        account = server.register("ball" + System.nanoTime() % 1000000, "secret7");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Screen.launch();
        Activity login = Screen.toLoginScreen();
        // Waits for the account field before typing into it.
        Screen.idleUntil(() -> Screen.find(login.getWindow().getDecorView(), "et_account") != null);
        Screen.accountLogin(login, account.userName, "secret7");
        // The ball is its own window, found by its float_icon view.
        assertTrue("no float ball after login", Screen.idleUntil(() -> window(View.class, "float_icon") != null));
        // the red points of cmd 801 come after the ball shows
        assertTrue("no red point on the ball", Screen.idleUntil(() -> ((RedPointImageView) Screen.find(window(View.class, "float_icon"), "float_icon")).isRedPointVisible()));
    }

    @After
    public void close() {
        // Removes exactly the keys setUp put, leaving any other overrides in place.
        for (String key : new String[]{"altstate", "coinpaystate", "fbconfig", "isswitchaccount", "extratool", "shareinfo", "appboxinfo", "serviceinfo"}) {
            GameServer.configOverrides.remove(key);
        }
        // These statics outlive the test; the speed test changes both.
        FloatManager.flag = false;
        FloatManager.displayMode = 1;
        Screen.closeAll();
    }

    /** The window view of that type holding a view with that id name (any view of the type when null), activities' windows left out. */
    private static <T extends View> T window(Class<T> type, String idName) {
        // WindowManagerGlobal's private mViews holds the root view of every window added, read
        // here by reflection.
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View v : views) {
            if (type.isInstance(v) && (idName == null || Screen.find(v, idName) != null)
                    && ((android.view.WindowManager.LayoutParams) v.getLayoutParams()).type != android.view.WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                return type.cast(v);
            }
        }
        return null;
    }

    private static void tap(View v) {
        long now = SystemClock.uptimeMillis();
        // Raw DOWN then UP at (5, 5), 50 ms apart, so the view's own touch handling sees a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** Taps the ball, unless its panel is open already (the ball is away while it is). */
    private static void openPanel() throws Exception {
        if (window(ToolPanel.class, null) == null) {
            tap(window(View.class, "float_icon"));
        }
        // Either way the panel must appear within idleUntil's wait.
        assertTrue("no tool panel", Screen.idleUntil(() -> window(ToolPanel.class, null) != null));
    }

    /** Opens the panel from the ball and taps the tool item at that grid position. */
    private static void panelItem(int position) throws Exception {
        openPanel();
        RecyclerView tools = Screen.find(window(ToolPanel.class, null), "rv_tool");
        // Nothing lays the list out in the test, and findViewHolderForAdapterPosition gives null
        // for unbound rows, so it is measured at 1080 wide and at most 1000 high and laid out
        // first.
        tools.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        tools.layout(0, 0, 1080, tools.getMeasuredHeight());
        // Positions: 0 gifts, 1 service centre, 2 announcements, 3 share, 4 coupons, 5 red
        // packets, 6 speed, 7 logout, as the tests below use them.
        Screen.tap(tools.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Drags the view from its corner to that point of the screen and lets it go there. */
    private static void drag(View v, int x, int y) throws Exception {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The move jumps straight to (x, y) in one event.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        // Lets the move's posted work run before the finger lifts.
        Screen.idleUntil(() -> true);
        // Lifting at the same point is where the drop is judged.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
        Screen.idleUntil(() -> true);
    }

    /** The activity of its own that the app opened, shown. */
    private static Activity opened() throws Exception {
        assertTrue("nothing opened", Screen.idleUntil(Screen::started));
        return Screen.startNext();
    }

    /** The next intent the app started, of its own or not. */
    private static android.content.Intent nextIntent() {
        // getNextStartedActivity removes the intent it returns, so each call sees the next one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Whether a toast with that text (and the toasts' common ending) shows. */
    private static boolean toasted(int text) throws InterruptedException {
        return Screen.idleUntil(() -> String.valueOf(Screen.lastToast()).startsWith(RuntimeEnvironment.getApplication().getString(text)));
    }

    private static String clipboard() {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // Throws when nothing was copied, which fails the calling test.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The rows of the screen's list, all laid out. */
    private static String rows(View root) {
        RecyclerView list = Screen.find(root, "recycler_view");
        // A fixed 5000 px height lays out every row of the short stub lists, so describe sees them
        // all.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return Screen.describe(list);
    }

    /** Opens the panel from the ball and taps the user's avatar: the personal centre. */
    private static Activity personalCentre() throws Exception {
        openPanel();
        // The avatar in the panel header opens the personal centre.
        Screen.tap(Screen.find(window(ToolPanel.class, null), "iv_avatar"));
        return opened();
    }

    @Test
    public void giftItemListsTheGiftsAndAClaimShowsItsCode() throws Exception {
        CenterCommands.gifts.clear();
        // One gift with 3 left, so a claim should bring leftnumber down to 2.
        CenterCommands.gifts.add(new JSONObject().put("gid", "71").put("giftname", "新手礼包").put("giftcontent", "金币x100")
                .put("totalnumber", 10).put("leftnumber", 3).put("icon", ""));
        panelItem(0);
        Activity gifts = opened();
        assertEquals(MyGiftListActivity.class, gifts.getClass());
        View root = gifts.getWindow().getDecorView();
        assertTrue("no gift listed", Screen.idleUntil(() -> Screen.find(root, "tv_gift_name") != null
                && "新手礼包".equals(((TextView) Screen.find(root, "tv_gift_name")).getText().toString())));
        Screen.tap(Screen.find(root, "tv_action"));
        // The stub server forms codes as GIFT-, the gift id, then the user id.
        String code = "GIFT-71-" + account.userId;
        assertTrue("no code shown", Screen.idleUntil(() -> Screen.dialog() != null
                && Screen.describe(Screen.dialog().getWindow().getDecorView()).contains(code)));
        // the claimed gift now shows its code in the list; one less is left
        assertTrue(Screen.idleUntil(() -> code.equals(((TextView) Screen.find(root, "tv_card")).getText().toString())));
        // The claim went through the stub, which lowered its count from 3.
        assertEquals(2, CenterCommands.gifts.get(0).getInt("leftnumber"));
    }

    @Test
    public void announcementItemListsTheAnnouncements() throws Exception {
        CenterCommands.announcements.clear();
        // inserttime is in seconds, the current time divided by 1000.
        CenterCommands.announcements.add(new JSONObject().put("id", 3).put("title", "停服维护").put("inserttime", System.currentTimeMillis() / 1000).put("istop", 1).put("new", 1));
        panelItem(2);
        Activity list = opened();
        assertEquals(AnnouncementListActivity.class, list.getClass());
        View root = list.getWindow().getDecorView();
        assertTrue("no announcement listed", Screen.idleUntil(() -> Screen.find(root, "tv_title") != null
                && "停服维护".equals(((TextView) Screen.find(root, "tv_title")).getText().toString())));
    }

    @Test
    public void serviceItemOpensTheServiceCentreWhoseFeedbackIsSent() throws Exception {
        panelItem(1);
        Activity service = opened();
        assertEquals(ServiceCenterActivity.class, service.getClass());
        Screen.tap(Screen.find(service.getWindow().getDecorView(), "service_feedback_layout"));
        Activity form = opened();
        assertEquals(FeedbackActivity.class, form.getClass());
        View root = form.getWindow().getDecorView();
        // Feedback count before submitting, to show one and only one new entry.
        int sent = CenterCommands.feedback.size();
        // no contact: only a tip, nothing sent
        Screen.type(root, "content_edit", "充值没到账");
        Screen.tap(Screen.find(root, "submit_button"));
        // The tip shows and the form stays open.
        assertTrue(Screen.idleUntil(() -> String.valueOf(Screen.lastToast()).startsWith(form.getString(ResourceIds.StringIds.accountEmptyTip))));
        Screen.type(root, "contact_edit", "13800000000");
        Screen.tap(Screen.find(root, "submit_button"));
        // The form finishing marks the send as done.
        assertTrue("feedback not sent", Screen.idleUntil(form::isFinishing));
        assertEquals(sent + 1, CenterCommands.feedback.size());
        assertEquals("充值没到账", CenterCommands.feedback.get(sent).getString("content"));
        assertTrue(Screen.idleUntil(() -> String.valueOf(Screen.lastToast()).startsWith(form.getString(ResourceIds.StringIds.feedbackSuccess))));
    }

    @Test
    public void personalCentreRedPointLeadsToTheMessagesAndStaysReadAfterwards() throws Exception {
        // Key 0 of messages is the personal list and key 1 the system list, as the message-box
        // tests use them.
        CenterCommands.messages.put(0, java.util.Collections.singletonList(new JSONObject().put("id", 5).put("title", "补偿到账")
                .put("content", "请查收").put("timestring", "今天")));
        Activity centre = personalCentre();
        View dot = Screen.find(centre.getWindow().getDecorView(), "red_dot");
        assertEquals("801 says the personal centre has news", View.VISIBLE, dot.getVisibility());
        Screen.tap(Screen.find(centre.getWindow().getDecorView(), "message_button"));
        // The dot hides on tap, before the message page opens.
        assertEquals(View.GONE, dot.getVisibility());
        Activity messages = opened();
        assertEquals(PersonalMsgActivity.class, messages.getClass());
        View root = messages.getWindow().getDecorView();
        assertTrue("no message listed", Screen.idleUntil(() -> Screen.describe(root).contains("补偿到账")));
        // the same version of the red point is not shown again
        Activity again = personalCentre();
        assertEquals(View.GONE, Screen.find(again.getWindow().getDecorView(), "red_dot").getVisibility());
    }

    @Test
    public void aMessageWithoutContentShowsAnEmptyText() throws Exception {
        // A message with a title but no content key.
        CenterCommands.messages.put(0, java.util.Collections.singletonList(new JSONObject().put("id", 7).put("title", "欢迎")));
        Activity centre = personalCentre();
        Screen.tap(Screen.find(centre.getWindow().getDecorView(), "message_button"));
        View box = opened().getWindow().getDecorView();
        assertTrue("no message listed", Screen.idleUntil(() -> rows(box).contains("欢迎")));
        // The content view shows an empty string for the missing key.
        assertEquals("", ((TextView) Screen.find(box, "tv_message_content")).getText().toString());
    }

    @Test
    public void ballOpensThePanelWhoseHeaderOpensThePersonalCentre() throws Exception {
        Activity centre = personalCentre();
        assertEquals(PersonalCenterActivity.class, centre.getClass());
        TextView nickname = Screen.find(centre.getWindow().getDecorView(), "nickname_text");
        // The nickname shown equals the logged-in user's.
        assertEquals(UserManager.getUser().getNickName(), nickname.getText().toString());
        // logged in by account, not by phone: the password is changed with the old one
        Screen.tap(Screen.find(centre.getWindow().getDecorView(), "change_password_row"));
        // The started activity is checked by its intent's class name.
        assertEquals(com.tallerel.sdk.ui.activity.ModifyPwdFullActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void couponItemListsEachTabsCouponsAndASharedCouponLeadsToTheAppBox() throws Exception {
        // Tab 1's coupon carries shareinfo and a sharetag; tab 2's is a plain used one with no
        // quota level.
        CenterCommands.walletCoupons.put(0, java.util.Arrays.asList(new JSONObject().put("coupon", "c1").put("quota", 500).put("quotalevel", 3000)
                .put("content", "满30减5").put("shareinfo", new JSONObject().put("copytext", "分享")).put("sharetag", "t1")));
        CenterCommands.walletCoupons.put(1, java.util.Collections.singletonList(new JSONObject().put("coupon", "c2").put("quota", 100).put("content", "已用券")));
        panelItem(4);
        Activity coupons = opened();
        assertEquals(CouponActivity.class, coupons.getClass());
        List<androidx.fragment.app.Fragment> tabs = ((androidx.fragment.app.FragmentActivity) coupons).getSupportFragmentManager().getFragments();
        // Three tabs, the first listing its coupon, within idleUntil's wait.
        assertTrue("tab 1 lists its coupon", Screen.idleUntil(() -> tabs.size() == 3 && rows(tabs.get(0).getView()).contains("满30减5")));
        assertTrue("tab 2 lists its coupon", Screen.idleUntil(() -> rows(tabs.get(1).getView()).contains("已用券")));
        // Each tab lists only its own coupons.
        assertEquals(false, rows(tabs.get(0).getView()).contains("已用券"));
        // no game box installed: the shared coupon's button offers the box's download
        Screen.tap(Screen.find(tabs.get(0).getView(), "btn_action"));
        assertTrue(Screen.idleUntil(() -> Screen.dialog() != null));
        Screen.tap(Screen.find(Screen.dialog().getWindow().getDecorView(), "confirm_button"));
        // Confirming opens the box's download URL from the appboxinfo override.
        assertEquals("http://box.example/app.apk", nextIntent().getDataString());
    }

    @Test
    public void messageBoxShowsTheSystemRowWithItsReadStateAndEachMessageOnce() throws Exception {
        CenterCommands.messages.put(0, java.util.Arrays.asList(new JSONObject().put("id", 6).put("title", "补偿到账").put("content", "请查收"),
                new JSONObject().put("id", 5).put("title", "欢迎").put("content", "新手指引")));
        CenterCommands.messages.put(1, java.util.Collections.singletonList(new JSONObject().put("id", 9).put("title", "版本更新").put("time", 1000).put("timestring", "昨天")));
        // Last read time 0, so the system message with time 1000 counts as newer.
        ConfigManager.getInstance().setSystemMsgLastTime(0);
        Activity centre = personalCentre();
        Screen.tap(Screen.find(centre.getWindow().getDecorView(), "message_button"));
        View box = opened().getWindow().getDecorView();
        // 502: a system message came after the last one read
        assertTrue("no system message row", Screen.idleUntil(() -> Screen.find(box, "tv_summary") != null
                && "版本更新".equals(((TextView) Screen.find(box, "tv_summary")).getText().toString())));
        assertEquals(View.VISIBLE, Screen.find(box, "iv_unread").getVisibility());
        String shown = rows(box);
        // First and last index match only when the title appears once.
        assertEquals("each message once", shown.indexOf("补偿到账"), shown.lastIndexOf("补偿到账"));
        assertTrue(shown.contains("欢迎"));
        // The row is the summary's parent, tapped to open the system messages.
        Screen.tap((View) Screen.find(box, "tv_summary").getParent());
        // Opening the system row stores its time, 1000, as the last read.
        assertEquals(1000, ConfigManager.getInstance().getSystemMsgLastTime());
        Activity system = opened();
        assertEquals(ServiceMsgActivity.class, system.getClass());
        assertTrue(Screen.idleUntil(() -> Screen.describe(system.getWindow().getDecorView()).contains("版本更新")));
        // read: the next visit shows the row without its dot
        Screen.tap(Screen.find(centre.getWindow().getDecorView(), "message_button"));
        View again = opened().getWindow().getDecorView();
        assertTrue(Screen.idleUntil(() -> "昨天".equals(((TextView) Screen.find(again, "tv_time")).getText().toString())));
        // With the stored time equal to the message's 1000, no unread dot shows.
        assertEquals(View.GONE, Screen.find(again, "iv_unread").getVisibility());
    }

    @Test
    public void aLinkInASystemMessageRunsItsJump() throws Exception {
        // The link's href is the URL-encoded jump JSON, actid 22 with actdata as the text to copy.
        String jump = java.net.URLEncoder.encode(new JSONObject().put("actid", 22).put("actdata", "礼包码G7").toString(), "UTF-8");
        CenterCommands.messages.put(1, java.util.Collections.singletonList(new JSONObject().put("id", 9).put("title", "礼包")
                .put("content", "<a href=\"" + jump + "\">复制礼包码</a>").put("time", 1000).put("timestring", "昨天")));
        Activity centre = personalCentre();
        Screen.tap(Screen.find(centre.getWindow().getDecorView(), "message_button"));
        View box = opened().getWindow().getDecorView();
        assertTrue("no system message row", Screen.idleUntil(() -> Screen.find(box, "tv_summary") != null));
        Screen.tap((View) Screen.find(box, "tv_summary").getParent());
        View system = opened().getWindow().getDecorView();
        assertTrue(Screen.idleUntil(() -> rows(system).contains("复制礼包码")));
        // A raw tap reaches the link inside the text view.
        tap(Screen.find(system, "message_content"));
        assertTrue(toasted(ResourceIds.string.copy_success));
        // The clipboard holds the jump's actdata.
        assertEquals("礼包码G7", clipboard());
    }

    @Test
    public void serviceCentreOpensQqChatAndDialsAndTheHelpDialogDialsTheGroup() throws Exception {
        panelItem(1);
        Activity service = opened();
        View root = service.getWindow().getDecorView();
        Screen.tap(Screen.find(root, "service_qq_button"));
        // The chat URI's number comes from serviceinfo's qq value.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800800800", nextIntent().getDataString());
        Screen.tap(Screen.find(root, "service_phone_button"));
        // Dialing uses the phone from serviceinfo as a tel: URI.
        assertEquals("tel:02088886666", nextIntent().getDataString());
        Screen.tap(Screen.find(root, "service_feedback_layout"));
        Screen.tap(Screen.find(opened().getWindow().getDecorView(), "title_contact_button"));
        View contact = Screen.dialog().getWindow().getDecorView();
        // The label keeps the spacing and full-width colon of its format.
        assertEquals("Q  Q：800800800", ((TextView) Screen.find(contact, "qq_label")).getText().toString());
        Screen.tap(Screen.find(contact, "group_button"));
        // The help dialog's group button dials qqgroup.
        assertEquals("tel:4008001234", nextIntent().getDataString());
    }

    @Test
    public void shareItemShowsTheShareTextAndCopiesIt() throws Exception {
        // The share item opens a share dialog, not an activity.
        panelItem(3);
        assertTrue(Screen.idleUntil(() -> Screen.dialog() instanceof com.tallerel.sdk.dialog.QrShareDialog));
        View share = Screen.dialog().getWindow().getDecorView();
        // The copy text is shown wrapped in double quotes but copied without them.
        assertEquals("\"邀请码A8\"", ((TextView) Screen.find(share, "share_title")).getText().toString());
        Screen.tap(Screen.find(share, "share_copy_button"));
        assertEquals("邀请码A8", clipboard());
    }

    @Test
    public void speedItemSetsTheSpeedAndSwitchedOnShowsTheSideBall() throws Exception {
        panelItem(6);
        assertTrue(Screen.idleUntil(() -> Screen.dialog() instanceof com.tallerel.sdk.dialog.SliderDialog));
        View slider = Screen.dialog().getWindow().getDecorView();
        Screen.tap(Screen.find(slider, "decrease_button"));
        // Decreasing at the lowest speed only shows the minimum tip.
        assertTrue("the speed stays at least 1", toasted(ResourceIds.StringIds.minProgressTip));
        Screen.tap(Screen.find(slider, "increase_button"));
        // One step up from the displayMode of 1 that close() resets to gives 2.
        assertEquals(2, FloatManager.displayMode);
        // switched on: the native speed part has no library here and fails soft
        Screen.tap(Screen.find(slider, "toggle_view"));
        assertTrue(FloatManager.flag);
        Screen.dialog().dismiss();
        // Dismissing the dialog with the toggle on brings up the side ball window.
        assertTrue("no side ball", Screen.idleUntil(() -> window(View.class, "side_icon") != null));
    }

    @Test
    public void theCentreHidesAndShowsTheBallAndABallDroppedOnTheRemoveBadgeGoes() throws Exception {
        // The same view object is checked across hide, show and drag.
        View ball = window(View.class, "float_icon");
        View centre = personalCentre().getWindow().getDecorView();
        Screen.tap(Screen.find(centre, "float_toggle_row"));
        // The toggle row hides the ball's view rather than removing its window.
        assertTrue(Screen.idleUntil(() -> ball.getVisibility() == View.GONE));
        assertTrue(toasted(ResourceIds.StringIds.floatHiddenToast));
        Screen.tap(Screen.find(centre, "float_toggle_row"));
        assertTrue(Screen.idleUntil(() -> ball.getVisibility() == View.VISIBLE));
        // let go away from the remove badge, the ball stays at the left edge where it was dropped
        drag(ball, 200, 200);
        android.view.WindowManager.LayoutParams at = (android.view.WindowManager.LayoutParams) ball.getLayoutParams();
        assertEquals(0, at.x);
        // x snaps to 0 and y centres the ball on the drop point; a 100 px tall ball dropped at 200
        // sits at y 150.
        assertEquals(200 - ball.getMeasuredHeight() / 2, at.y);
        // The ball's window is still the one found before the drag.
        assertEquals(ball, window(View.class, "float_icon"));
        // let go on the badge, it is removed
        int[] screen = com.tallerel.sdk.util.DeviceInfo.getScreenSize();
        // Bottom centre, 5 px above the edge, is where the remove badge is taken to be.
        drag(ball, screen[0] / 2, screen[1] - 5);
        assertEquals(null, window(View.class, "float_icon"));
        // Dropping on the badge also records that its tip was shown.
        assertEquals(1, ConfigManager.getInstance().getHasShowFloatViewRemoveTips());
    }

    @Test
    public void redPacketsShareTextIsCopiedAndShownInTheWeChatDialog() throws Exception {
        panelItem(5);
        Activity home = opened();
        androidx.viewpager.widget.ViewPager pages = Screen.find(home.getWindow().getDecorView(), "view_pager");
        // The red-packet home has three pages; the last one holds the share button.
        assertTrue("no red packet tabs", Screen.idleUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3));
        pages.setCurrentItem(2);
        Screen.idleUntil(() -> true);
        List<androidx.fragment.app.Fragment> tabs = ((androidx.fragment.app.FragmentActivity) home).getSupportFragmentManager().getFragments();
        Screen.tap(Screen.find(tabs.get(tabs.size() - 1).getView(), "tv_share"));
        assertTrue(Screen.idleUntil(() -> Screen.dialog() instanceof com.tallerel.sdk.dialog.WeChatDialog));
        View dialog = Screen.dialog().getWindow().getDecorView();
        assertEquals("一起来玩", ((TextView) Screen.find(dialog, "we_chat_message")).getText().toString());
        // The share text is copied as the dialog opens, before any button is tapped.
        assertEquals("一起来玩", clipboard());
        Screen.tap(Screen.find(dialog, "open_we_chat"));
        // Nothing installed here handles the open button, so it only toasts.
        assertTrue(toasted(ResourceIds.StringIds.weChatNotInstalled));
    }

    @Test
    public void logoutItemLogsOutAndTakesTheBallAway() throws Exception {
        panelItem(7);
        assertEquals(false, UserManager.isLoggedIn());
        // Both the ball and the panel windows are gone.
        assertTrue(Screen.idleUntil(() -> window(View.class, "float_icon") == null && window(ToolPanel.class, null) == null));
    }
}
