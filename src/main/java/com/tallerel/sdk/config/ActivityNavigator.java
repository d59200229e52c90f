/*
 * Static helpers that open the SDK's own screens and carry out server-supplied jump instructions.
 * Most methods take the foreground activity from ActivityHolder, or use one the caller passes in,
 * and do nothing when none is available. Each builds an explicit Intent, attaches extras under
 * fixed string keys, and starts it. The coupon, bind-phone and identity screens instead fall back
 * to SdkRuntime's context, adding FLAG_ACTIVITY_NEW_TASK because a non-activity context has no
 * task to join. No state is kept between calls.
 */
package com.tallerel.sdk.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tallerel.framework.helper.ActivityHolder;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.entity.JumpInfo;
import com.tallerel.sdk.common.entity.RedPointInfo;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.ui.activity.AnnouncementListActivity;
import com.tallerel.sdk.ui.activity.BindPhoneActivity;
import com.tallerel.sdk.ui.activity.BindPhoneFullActivity;
import com.tallerel.sdk.ui.activity.ChooseSubAccountActivity;
import com.tallerel.sdk.ui.activity.CouponActivity;
import com.tallerel.sdk.ui.activity.FeedbackActivity;
import com.tallerel.sdk.ui.activity.GameWebActivity;
import com.tallerel.sdk.ui.activity.GearWithdrawActivity;
import com.tallerel.sdk.ui.activity.IdentityCollectActivity;
import com.tallerel.sdk.ui.activity.IdentityCollectFullActivity;
import com.tallerel.sdk.ui.activity.LiveRedPacketActivity;
import com.tallerel.sdk.ui.activity.LiveWithdrawActivity;
import com.tallerel.sdk.ui.activity.ModifyPwdActivity;
import com.tallerel.sdk.ui.activity.ModifyPwdByPhoneActivity;
import com.tallerel.sdk.ui.activity.ModifyPwdFullActivity;
import com.tallerel.sdk.ui.activity.MoreActivity;
import com.tallerel.sdk.ui.activity.MyGiftListActivity;
import com.tallerel.sdk.ui.activity.OverlordRedPacketActivity;
import com.tallerel.sdk.ui.activity.PersonalCenterActivity;
import com.tallerel.sdk.ui.activity.PersonalMsgActivity;
import com.tallerel.sdk.ui.activity.ReBindPhoneActivity;
import com.tallerel.sdk.ui.activity.ReBindPhoneFullActivity;
import com.tallerel.sdk.ui.activity.RedPacketActivity;
import com.tallerel.sdk.ui.activity.RedPacketDetailActivity;
import com.tallerel.sdk.ui.activity.RedPacketExtractRecordActivity;
import com.tallerel.sdk.ui.activity.RedPacketInvitedListActivity;
import com.tallerel.sdk.ui.activity.ServiceCenterActivity;
import com.tallerel.sdk.ui.activity.ServiceMsgActivity;
import com.tallerel.sdk.ui.activity.SettingPwdActivity;

/**
 * Activity 跳转工具类
 * 封装 SDK 内部的页面导航，统一管理 Intent 构造逻辑
 */
public class ActivityNavigator {

    /**
     * 处理跳转信息
     */
    public static void handleJump(JumpInfo jumpInfo) {
        // A missing jump record is reported to the user with a toast, whereas action 0 below does
        // nothing at all.
        if (jumpInfo == null) {
            ToastUtil.show(ResourceIds.string.jump_info_empty);
            return;
        }
        // Dispatches on the action id: 1 opens the URL outside the app, 2 opens it in the in-game
        // web page, 22 copies text; any other id, e.g. 5, only shows the unsupported-type toast.
        switch (jumpInfo.getActId()) {
            case 0://不跳转
                break;

            case 2://游戏内置浏览器页面
                startGameWeb(jumpInfo.getUrl());
                break;

            case 1://外部浏览器打开页面
                AppUtil.openUrl(jumpInfo.getUrl());
                break;

            case 22://复制文本
                // The copied text comes from actData, not from the URL field used by actions 1 and
                // 2.
                AppUtil.copyToClipboard(jumpInfo.getActData());
                ToastUtil.show(ResourceIds.string.copy_success);
                break;

            default:
                ToastUtil.show(ResourceIds.string.jump_type_unsupported);
                break;
        }
    }

    /**
     * 打开我的礼包列表页面
     */
    public static void startMyGiftList(Activity activity) {
        // A null argument falls back to the foreground activity; if that is also null, nothing is
        // opened.
        if (activity == null) {
            activity = ActivityHolder.getInstance().getCurrentActivity();
        }
        if (activity != null) {
            activity.startActivity(new Intent(activity, MyGiftListActivity.class));
        }
    }

    /**
     * 打开反馈中心页面
     */
    public static void startFeedback() {
        // Returns silently when no activity is in the foreground; the same guard repeats in every
        // method below that takes no activity argument and has no context fallback.
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.startActivity(new Intent(activity, FeedbackActivity.class));
        }
    }

    /**
     * 打开客服中心页面
     */
    public static void startServiceCenter(Activity activity) {
        // Uses only the caller's activity, with no ActivityHolder fallback;
        // startServiceCenterCurrent supplies the foreground one.
        if (activity != null) {
            activity.startActivity(new Intent(activity, ServiceCenterActivity.class));
        }
    }

    /**
     * 打开设置密码页面
     */
    public static void startSettingPwd(UserInfo userInfo) {
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, SettingPwdActivity.class);
            // The user record travels under curr_userinfo, the key every method here uses for
            // UserInfo; this putExtra overload compiles only because UserInfo is Serializable or
            // Parcelable.
            intent.putExtra("curr_userinfo", userInfo);
            activity.startActivity(intent);
        }
    }

    /**
     * 打开霸王红包页面
     */
    public static void startOverlordRedPacket() {
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.startActivity(new Intent(activity, OverlordRedPacketActivity.class));
        }
    }

    /**
     * 打开个人消息列表页面
     */
    public static void startPersonalMsg() {
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.startActivity(new Intent(activity, PersonalMsgActivity.class));
        }
    }

    /**
     * 打开红包邀请列表页面
     */
    public static void startRedPacketInvitedList() {
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.startActivity(new Intent(activity, RedPacketInvitedListActivity.class));
        }
    }

    /**
     * 从当前 Activity 打开客服中心页面
     */
    public static void startServiceCenterCurrent() {
        // The foreground activity may be null, in which case startServiceCenter opens nothing.
        startServiceCenter(ActivityHolder.getInstance().getCurrentActivity());
    }

    /**
     * 打开服务消息页面
     */
    public static void startServiceMsg() {
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.startActivity(new Intent(activity, ServiceMsgActivity.class));
        }
    }

    /**
     * 打开更多页面
     */
    public static void startMore(UserInfo userInfo) {
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, MoreActivity.class);
            // Same curr_userinfo extra as the other user-bound screens; a null userInfo is passed
            // on unchanged.
            intent.putExtra("curr_userinfo", userInfo);
            activity.startActivity(intent);
        }
    }

    /**
     * 打开修改密码页面(全屏)
     */
    public static void startModifyPwdFull(UserInfo userInfo) {
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, ModifyPwdFullActivity.class);
            intent.putExtra("curr_userinfo", userInfo);
            activity.startActivity(intent);
        }
    }

    /**
     * 打开通过手机号修改密码页面
     */
    public static void startModifyPwdByPhone(UserInfo userInfo) {
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, ModifyPwdByPhoneActivity.class);
            intent.putExtra("curr_userinfo", userInfo);
            activity.startActivity(intent);
        }
    }

    /**
     * 打开直播提现页面
     */
    public static void startLiveWithdraw() {
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.startActivity(new Intent(activity, LiveWithdrawActivity.class));
        }
    }

    /**
     * 打开直播红包页面
     */
    public static void startLiveRedPacket() {
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.startActivity(new Intent(activity, LiveRedPacketActivity.class));
        }
    }

    /**
     * 打开红包首页
     */
    public static void startRedPacket(Activity activity) {
        // No fallback here: a null activity means the red-packet home page is not opened.
        if (activity != null) {
            activity.startActivity(new Intent(activity, RedPacketActivity.class));
        }
    }

    /**
     * 打开优惠券页面
     */
    public static void startCoupon() {
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        Context context = activity;
        // Falls back to the SDK-wide context when there is no foreground activity, or it is
        // finishing or already destroyed, so the coupon page can still open while the current
        // screen is being torn down.
        if (context == null || activity.isFinishing() || activity.isDestroyed()) {
            context = SdkRuntime.getContext();
        }
        Intent intent = new Intent(context, CouponActivity.class);
        // Android rejects starting an activity from a non-activity context unless
        // FLAG_ACTIVITY_NEW_TASK is set, so the flag is added only on the fallback path.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 打开红包提取记录页面
     */
    public static void startRedPacketExtractRecord(int type) {
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, RedPacketExtractRecordActivity.class);
            // type is passed through unchanged under KEY_TYPE, the same key startGearWithdraw
            // uses.
            intent.putExtra("KEY_TYPE", type);
            activity.startActivity(intent);
        }
    }

    /**
     * 游戏内置浏览器页面
     *
     * @param url web地址
     */
    public static void startGameWeb(String url) {
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, GameWebActivity.class);
            // The URL goes into a Bundle under web_url rather than straight onto the Intent; a
            // null url is stored as is.
            Bundle bundle = new Bundle();
            bundle.putString("web_url", url);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    /**
     * 游戏内置浏览器页面
     *
     * @param activity page activity, 为 null 时不跳转
     * @param url      web地址
     */
    public static void startGameWebFrom(Activity activity, String url) {
        // Same extras as startGameWeb, but launched from the given activity instead of the
        // foreground one.
        if (activity != null) {
            Intent intent = new Intent(activity, GameWebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("web_url", url);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    /**
     * 游戏内置浏览器页面（固定浏览器标题）
     *
     * @param url        web地址
     * @param fixedTitle 固定浏览器标题
     */
    public static void startGameWebWithTitle(String url, String fixedTitle) {
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, GameWebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("web_url", url);
            // fixed_title is the only extra that differs from startGameWeb; both keys share one
            // Bundle.
            bundle.putString("fixed_title", fixedTitle);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the personal center from the given activity, handing over the red-point state under
     * KEY_DATA; a null activity opens nothing.
     */
    public static void startPersonalCenter(Activity activity, RedPointInfo redPointInfo) {
        if (activity != null) {
            Intent intent = new Intent(activity, PersonalCenterActivity.class);
            intent.putExtra("KEY_DATA", redPointInfo);
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the password-change page from the foreground activity, passing the user under
     * curr_userinfo.
     */
    public static void startModifyPwd(UserInfo userInfo) {
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, ModifyPwdActivity.class);
            intent.putExtra("curr_userinfo", userInfo);
            activity.startActivity(intent);
        }
    }

    /**
     * Picks BindPhoneFullActivity when isFull is true, otherwise BindPhoneActivity, and passes the
     * user and the comeFrom code alongside it.
     */
    public static void startBindPhone(UserInfo userInfo, int comeFrom, int requestCode, boolean isFull) {
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        Context context = activity;
        // Only isFinishing is tested before switching to the SDK context.
        if (context == null || activity.isFinishing()) {
            context = SdkRuntime.getContext();
        }
        Intent intent;
        if (isFull) {
            intent = new Intent(context, BindPhoneFullActivity.class);
        } else {
            intent = new Intent(context, BindPhoneActivity.class);
        }
        // Computed once and reused both for adding the new-task flag and for choosing how to start
        // the page.
        boolean acticityContext = context instanceof Activity;
        if (!acticityContext) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra("curr_userinfo", userInfo);
        intent.putExtra("come_from", comeFrom);
        // With an activity context the page is started for a result under requestCode; from the
        // SDK context no result can come back, so requestCode is then unused.
        if (acticityContext) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Same full or non-full choice as startBindPhone, but only from the foreground activity and
     * without a request code.
     */
    public static void startReBindPhone(UserInfo userInfo, boolean isFull) {
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        if (activity != null) {
            Intent intent;
            if (isFull) {
                intent = new Intent(activity, ReBindPhoneFullActivity.class);
            } else {
                intent = new Intent(activity, ReBindPhoneActivity.class);
            }
            intent.putExtra("curr_userinfo", userInfo);
            activity.startActivity(intent);
        }
    }

    public static void startIdentityCollect(UserInfo userInfo, boolean isForceCollect, String identityTips, boolean isFull) {
        // Delegates with no activity and requestCode -1; a negative request code makes
        // startActivityForResult behave like a plain start, so no result is delivered.
        startIdentityCollectFrom(userInfo, isForceCollect, identityTips, null, -1, isFull);
    }

    public static void startIdentityCollectFrom(UserInfo userInfo, boolean isForceCollect, String identityTips, Activity activity, int requestCode, boolean isFull) {
        //activity先从parameter取，如果parameter为null，再取ActivityHolder
        Context context = activity;
        if (activity == null) {
            activity = ActivityHolder.getInstance().getCurrentActivity();
            context = activity;
        }
        // Tested after the ActivityHolder fallback, so a finishing activity, whether passed in or
        // found there, is also replaced; e.g. a finishing activity with requestCode 100 leads to a
        // plain new-task start and code 100 is never returned.
        if (activity == null || activity.isFinishing()) {
            //没有可用的activity时，改用SDK的context启动
            context = SdkRuntime.getContext();
        }

        Intent intent;
        if (isFull) {
            intent = new Intent(context, IdentityCollectFullActivity.class);
        } else {
            intent = new Intent(context, IdentityCollectActivity.class);
        }

        intent.putExtra("curr_userinfo", userInfo);
        intent.putExtra("force_collect", isForceCollect);
        intent.putExtra("identity_tips", identityTips);
        // The result path is taken only when the final context is an activity.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            //非Activity的context启动页面需要新任务栈
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 打开公告列表页面
     */
    public static void startAnnouncementList(Activity activity) {
        // Same null fallback to the foreground activity as startMyGiftList.
        if (activity == null) {
            activity = ActivityHolder.getInstance().getCurrentActivity();
        }
        if (activity != null) {
            activity.startActivity(new Intent(activity, AnnouncementListActivity.class));
        }
    }

    /**
     * 打开子账号选择页面
     */
    public static void startChooseSubAccount() {
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.startActivity(new Intent(activity, ChooseSubAccountActivity.class));
        }
    }

    /**
     * 打开红包明细页面
     *
     * @param typeArray 红包类型数组
     */
    public static void startRedPacketDetail(String[] typeArray) {
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, RedPacketDetailActivity.class);
            // The array is stored as a String[] extra under KEY_TYPE_ARRAY; a null or empty array
            // is forwarded unchanged.
            intent.putExtra("KEY_TYPE_ARRAY", typeArray);
            activity.startActivity(intent);
        }
    }

    /**
     * 打开档位提现页面
     */
    public static void startGearWithdraw(int type) {
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, GearWithdrawActivity.class);
            // type shares the KEY_TYPE key with startRedPacketExtractRecord.
            intent.putExtra("KEY_TYPE", type);
            activity.startActivity(intent);
        }
    }
}
