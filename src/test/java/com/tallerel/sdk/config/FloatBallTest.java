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
import com.tallerel.sdk.ui.activity.FeedbackActivity;
import com.tallerel.sdk.ui.activity.MyGiftListActivity;
import com.tallerel.sdk.ui.activity.PersonalMsgActivity;
import com.tallerel.sdk.ui.activity.ServiceCenterActivity;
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
        UserManager.logout();
        if (SdkRuntime.isInitialized()) {
            ConfigManager.getInstance().setAgreeInProtocol(false);
        }
        server = GameServer.start();
        CenterCommands.redPoints.clear();
        CenterCommands.redPoints.add(new JSONObject().put("modid", 31).put("state", 1).put("version", "v" + System.nanoTime()));
        account = server.register("ball" + System.nanoTime() % 1000000, "secret7");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Screen.launch();
        Activity login = Screen.toLoginScreen();
        Screen.idleUntil(() -> Screen.find(login.getWindow().getDecorView(), "et_account") != null);
        Screen.accountLogin(login, account.userName, "secret7");
        assertTrue("no float ball after login", Screen.idleUntil(() -> window(View.class, "float_icon") != null));
        // the red points of cmd 801 come after the ball shows
        assertTrue("no red point on the ball", Screen.idleUntil(() -> ((RedPointImageView) Screen.find(window(View.class, "float_icon"), "float_icon")).isRedPointVisible()));
    }

    @After
    public void close() {
        Screen.closeAll();
    }

    /** The window view of that type holding a view with that id name (any view of the type when null). */
    private static <T extends View> T window(Class<T> type, String idName) {
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View v : views) {
            if (type.isInstance(v) && (idName == null || Screen.find(v, idName) != null)) {
                return type.cast(v);
            }
        }
        return null;
    }

    private static void tap(View v) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** Opens the panel from the ball and taps the tool item at that grid position. */
    private static void panelItem(int position) throws Exception {
        tap(window(View.class, "float_icon"));
        assertTrue("no tool panel", Screen.idleUntil(() -> window(ToolPanel.class, null) != null));
        RecyclerView tools = Screen.find(window(ToolPanel.class, null), "rv_tool");
        tools.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        tools.layout(0, 0, 1080, tools.getMeasuredHeight());
        tools.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Opens the panel from the ball and taps the user's avatar: the personal centre. */
    private static Activity personalCentre() throws Exception {
        tap(window(View.class, "float_icon"));
        assertTrue("no tool panel", Screen.idleUntil(() -> window(ToolPanel.class, null) != null));
        Screen.find(window(ToolPanel.class, null), "iv_avatar").performClick();
        assertTrue(Screen.idleUntil(Screen::started));
        return Screen.startNext();
    }

    @Test
    public void giftItemListsTheGiftsAndAClaimShowsItsCode() throws Exception {
        CenterCommands.gifts.clear();
        CenterCommands.gifts.add(new JSONObject().put("gid", "71").put("giftname", "新手礼包").put("giftcontent", "金币x100")
                .put("totalnumber", 10).put("leftnumber", 3).put("icon", ""));
        panelItem(0);
        assertTrue(Screen.idleUntil(Screen::started));
        Activity gifts = Screen.startNext();
        assertEquals(MyGiftListActivity.class, gifts.getClass());
        View root = gifts.getWindow().getDecorView();
        assertTrue("no gift listed", Screen.idleUntil(() -> Screen.find(root, "tv_gift_name") != null
                && "新手礼包".equals(((TextView) Screen.find(root, "tv_gift_name")).getText().toString())));
        Screen.find(root, "tv_action").performClick();
        String code = "GIFT-71-" + account.userId;
        assertTrue("no code shown", Screen.idleUntil(() -> Screen.dialog() != null
                && Screen.describe(Screen.dialog().getWindow().getDecorView()).contains(code)));
        // the claimed gift now shows its code in the list; one less is left
        assertTrue(Screen.idleUntil(() -> code.equals(((TextView) Screen.find(root, "tv_card")).getText().toString())));
        assertEquals(2, CenterCommands.gifts.get(0).getInt("leftnumber"));
    }

    @Test
    public void announcementItemListsTheAnnouncements() throws Exception {
        CenterCommands.announcements.clear();
        CenterCommands.announcements.add(new JSONObject().put("id", 3).put("title", "停服维护").put("inserttime", System.currentTimeMillis() / 1000).put("istop", 1).put("new", 1));
        panelItem(2);
        assertTrue(Screen.idleUntil(Screen::started));
        Activity list = Screen.startNext();
        assertEquals(AnnouncementListActivity.class, list.getClass());
        View root = list.getWindow().getDecorView();
        assertTrue("no announcement listed", Screen.idleUntil(() -> Screen.find(root, "tv_title") != null
                && "停服维护".equals(((TextView) Screen.find(root, "tv_title")).getText().toString())));
    }

    @Test
    public void serviceItemOpensTheServiceCentreWhoseFeedbackIsSent() throws Exception {
        panelItem(1);
        assertTrue(Screen.idleUntil(Screen::started));
        Activity service = Screen.startNext();
        assertEquals(ServiceCenterActivity.class, service.getClass());
        Screen.find(service.getWindow().getDecorView(), "service_feedback_layout").performClick();
        assertTrue(Screen.idleUntil(Screen::started));
        Activity form = Screen.startNext();
        assertEquals(FeedbackActivity.class, form.getClass());
        View root = form.getWindow().getDecorView();
        int sent = CenterCommands.feedback.size();
        // no contact: only a tip, nothing sent
        Screen.type(root, "content_edit", "充值没到账");
        Screen.find(root, "submit_button").performClick();
        assertTrue(Screen.idleUntil(() -> String.valueOf(Screen.lastToast()).startsWith(form.getString(ResourceIds.StringIds.accountEmptyTip))));
        Screen.type(root, "contact_edit", "13800000000");
        Screen.find(root, "submit_button").performClick();
        assertTrue("feedback not sent", Screen.idleUntil(form::isFinishing));
        assertEquals(sent + 1, CenterCommands.feedback.size());
        assertEquals("充值没到账", CenterCommands.feedback.get(sent).getString("content"));
        assertTrue(Screen.idleUntil(() -> String.valueOf(Screen.lastToast()).startsWith(form.getString(ResourceIds.StringIds.feedbackSuccess))));
    }

    @Test
    public void personalCentreRedPointLeadsToTheMessagesAndStaysReadAfterwards() throws Exception {
        CenterCommands.messages.put(0, java.util.Collections.singletonList(new JSONObject().put("id", 5).put("title", "补偿到账")
                .put("content", "请查收").put("timestring", "今天")));
        Activity centre = personalCentre();
        View dot = Screen.find(centre.getWindow().getDecorView(), "red_dot");
        assertEquals("801 says the personal centre has news", View.VISIBLE, dot.getVisibility());
        Screen.find(centre.getWindow().getDecorView(), "message_button").performClick();
        assertEquals(View.GONE, dot.getVisibility());
        assertTrue(Screen.idleUntil(Screen::started));
        Activity messages = Screen.startNext();
        assertEquals(PersonalMsgActivity.class, messages.getClass());
        View root = messages.getWindow().getDecorView();
        assertTrue("no message listed", Screen.idleUntil(() -> Screen.describe(root).contains("补偿到账")));
        // the same version of the red point is not shown again
        Activity again = personalCentre();
        assertEquals(View.GONE, Screen.find(again.getWindow().getDecorView(), "red_dot").getVisibility());
    }

    @Test
    public void ballOpensThePanelWhoseHeaderOpensThePersonalCentre() throws Exception {
        Activity centre = personalCentre();
        assertEquals(PersonalCenterActivity.class, centre.getClass());
        TextView nickname = Screen.find(centre.getWindow().getDecorView(), "nickname_text");
        assertEquals(UserManager.getUser().getNickName(), nickname.getText().toString());
    }
}
