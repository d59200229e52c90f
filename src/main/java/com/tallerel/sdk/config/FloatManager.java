/*
 * Drives a set of windows laid over the host activity through its WindowManager: a draggable ball,
 * an optional side logo, a tool panel, and a removal target shown only while the ball is dragged.
 * The constructor builds the window parameters and views, registers a broadcast receiver and reads
 * remote config. show() attaches the ball and side logo once the user is logged in, and release()
 * detaches everything and unregisters the receiver. Tapping the ball swaps it for the panel, whose
 * entries open SDK screens and dialogs, while dropping the ball on the removal target detaches it
 * and stores a flag that keeps it away until the next show(). Each reposition stamps a time and
 * posts a HideTask that tucks the view half off the screen edge after 3 seconds unless a newer
 * stamp has replaced it.
 */
package com.tallerel.sdk.config;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallerel.framework.base.BaseBroadcastReceiver;
import com.tallerel.framework.debug.LogUtil;
import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.sdk.api.TalleRelSDK;
import com.tallerel.sdk.base.device.AsyncReporter;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.ConfigManager;
import com.tallerel.sdk.util.DeviceInfo;
import com.tallerel.sdk.util.ImageLoader;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.common.base.FloatWindow;
import com.tallerel.sdk.common.core.CallbackDispatcher;
import com.tallerel.sdk.common.core.RemoteConfig;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.entity.AppBoxInfo;
import com.tallerel.sdk.common.entity.IdConfigInfo;
import com.tallerel.sdk.common.entity.RedPointInfo;
import com.tallerel.sdk.common.entity.ServiceInfo;
import com.tallerel.sdk.common.entity.ToolPanelItemInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.presenter.RedPointPresenter;
import com.tallerel.sdk.ui.widget.RedPointImageView;
import com.tallerel.sdk.ui.widget.ToolPanel;
import com.tallerel.sdk.dialog.QrShareDialog;
import com.tallerel.sdk.dialog.SliderDialog;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The activity field is static, so constructing another instance repoints the reference that
 * isActivityActive checks and that every screen and dialog opened here is built on.
 */
public class FloatManager implements RedPointPresenter.RedPointView,
        View.OnClickListener {

    /**
     * Screen width at index 0 and height at index 1, read once in the constructor; drags are
     * clamped to it, and the start, tucked and badge positions are computed from it.
     */
    private int[] screenSize;
    /**
     * Stays 1 unless coin payment is enabled in remote config, in which case loadConfig replaces
     * it with the remote speed type and passes it to AppUtil.initSpeedChange.
     */
    private int panelState = 1;
    private WindowManager windowManager;

    /**
     * Window parameters for the ball, side logo, removal badge and floatWindow, in that order;
     * their x and y are edited in place and pushed with updateViewLayout, so each object keeps the
     * last position of its view.
     */
    private WindowManager.LayoutParams mainParams, logoParams, badgeParams, hiddenParams;
    /**
     * Each flag records whether its view is currently added to the window manager; showView and
     * hideView test it so addView and removeView run at most once per attach, because the window
     * manager rejects adding an already added view or removing one that is not added.
     */
    private boolean mainShown = false;
    private boolean sideShown = false;
    private boolean panelShown = false;
    /**
     * Set by the first show() after construction and cleared by release(); setFloatVisible ignores
     * calls while it is false, and show() uses it to position and attach the views only once.
     */
    private boolean started;
    /**
     * Keeps release() from unregistering the receiver a second time.
     */
    private boolean receiverRegistered;

    public static int displayMode = 1;
    public static boolean flag = false;


    /**
     * The show and hide broadcasts only toggle the ball's visibility, and setFloatVisible ignores
     * them before show(); the login-success broadcast tears the whole overlay down through
     * release().
     */
    private BaseBroadcastReceiver receiver = new BaseBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            String action = intent.getAction();
            if ("com.tallerel.sdk.SHOW_FLOAT_VIEW".equals(action)) { //显示悬浮球
                setFloatVisible(true);
            } else if ("com.tallerel.sdk.HIDE_FLOAT_VIEW".equals(action)) {
                setFloatVisible(false);
            } else if ("com.tallerel.sdk.LOGIN_SUCCESS".equals(action)) {
                release();
            }
        }
    };

    /**
     * Static and shared by all instances, so the most recent constructor call decides which
     * activity is held.
     */
    private static Activity activity;

    /**
     * Static copy of the ball's last requested visibility, written by setFloatVisible only while
     * started.
     */
    private static boolean floatVisible;

    /**
     * initViews must run before loadConfig, which writes into toolPanel and dateTip; the receiver
     * is registered first, but a show or hide broadcast that arrives before show() changes nothing
     * because started is still false.
     */
    public FloatManager(Activity mainActivity) {
        activity = mainActivity;
        new ImageLoader();
        //获取宽城信息
        screenSize = DeviceInfo.getScreenSize();
        initLayoutParams();
        registerReceiver();
        initViews();
        loadConfig();
    }

    /**
     * Tests whether the ball's on-screen box intersects the removal badge's box, using measured
     * sizes. The comparisons are strict, so touching edges count as overlap: a ball at x 100 with
     * width 50 ends at 150, and a badge starting at 150 still overlaps horizontally because 150 <
     * 150 is false.
     */
    private boolean checkOverlap() {
        int[] sideLocation = new int[2];
        floatView.getLocationOnScreen(sideLocation);
        int[] containerLocation = new int[2];
        badgeLayout.getLocationOnScreen(containerLocation);

        int sideX = sideLocation[0];
        int sideY = sideLocation[1];
        int sideWidth = floatView.getMeasuredWidth();
        int sideHeight = floatView.getMeasuredHeight();

        int containerX = containerLocation[0];
        int containerY = containerLocation[1];
        int containerWidth = badgeLayout.getMeasuredWidth();
        int containerHeight = badgeLayout.getMeasuredHeight();

        boolean horizontalOverlap = !(sideX + sideWidth < containerX || sideX > containerX + containerWidth);
        boolean verticalOverlap = !(sideY + sideHeight < containerY || sideY > containerY + containerHeight);
        return horizontalOverlap && verticalOverlap;
    }

    /**
     * BroadcastUtil delivers the three actions that receiver handles; the flag lets release()
     * unregister exactly once.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tallerel.sdk.SHOW_FLOAT_VIEW");
        filter.addAction("com.tallerel.sdk.HIDE_FLOAT_VIEW");
        filter.addAction("com.tallerel.sdk.LOGIN_SUCCESS");
        BroadcastUtil.registerReceiver(receiver, filter);
        receiverRegistered = true;
    }

    /**
     * Icon inside the removal badge, switched between the active and normal drawables during a
     * drag according to checkOverlap.
     */
    private ImageView badgeIcon;

    /**
     * floatView is the ball window and sideView the side logo window; both are inflated without a
     * parent and added straight to the window manager.
     */
    private View floatView, sideView;
    private ToolPanel toolPanel;
    private FloatWindow floatWindow;
    private TextView dateTip;
    private LinearLayout badgeLayout;

    private RedPointImageView redPointImage;
    private RedPointInfo redPointInfo;

    /**
     * Layout params of the date tip inside the ball; leftMargin is 2dp while the ball sits fully
     * on screen and 20dp while it is tucked half off the left edge.
     */
    private RelativeLayout.LayoutParams tipParams;

    /**
     * Panel window params: 205dp wide, with gravity LEFT|CENTER so y is an offset from the
     * vertical centre, and x set to margin.
     */
    private WindowManager.LayoutParams panelParams;

    /**
     * 30dp in pixels, computed when the class loads; used as the x offset of the panel and
     * floatWindow windows.
     */
    public static int margin = DeviceInfo.dpToPx(30.0F);

    //QQ
    private String qqNumber;
    /**
     * Read with qqNumber from the remote service info in loadConfig and passed to
     * AppUtil.openQqChat when the panel's contact control is tapped; both stay null when there is
     * no service info.
     */
    private String qqKey;

    /**
     * Remote-config switches read once in loadConfig and handed to toolPanel.refreshData;
     * coinEnabled also gates the side logo, the date tip and the speed type.
     */
    private boolean coinEnabled;
    private boolean altEnabled;
    private boolean switchEnabled;
    /**
     * Share text and QR address from the remote share info, passed to QrShareDialog; both stay
     * null without share info.
     */
    private String copyText;
    private String qrUrl;
    /**
     * Inflates the ball, side logo and removal badge, builds the tool panel, measures every view
     * and installs the click and drag handlers. Nothing is attached to the window manager here;
     * show() does that.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        //main
        floatView = inflater.inflate(ResourceIds.LayoutIds.FLOAT_MAIN, null);
        dateTip = floatView.findViewById(ResourceIds.ViewIds.DATE_TIP);
        redPointImage = floatView.findViewById(ResourceIds.ViewIds.FLOAT_ICON);
        // The ball icon depends on the remote switch-account flag.
        redPointImage.setImageResource(RemoteConfig.getInstance().getSwitchAccount() == 1 ? ResourceIds.DrawableIds.FLOAT_ICON_ALT : ResourceIds.DrawableIds.FLOAT_ICON_DEFAULT);
        redPointImage.setRedPointOffset(DeviceInfo.dpToPx(20.0F));
        // The cast requires the tip's parent in the ball layout to be a RelativeLayout; this same
        // object is edited later to move the tip.
        tipParams = (RelativeLayout.LayoutParams) dateTip.getLayoutParams();
        //side
        sideView = inflater.inflate(ResourceIds.LayoutIds.FLOAT_SIDE, null);
        //board
        RedPointImageView finalIcon = sideView.findViewById(ResourceIds.ViewIds.SIDE_ICON);
        toolPanel = new ToolPanel(activity);
        // Grid entries report a ToolPanelItemInfo as data and are dispatched by item id; other
        // taps arrive without that data and are dispatched by the tapped view's id.
        toolPanel.setOnToolClickListener(new ToolPanel.OnToolClickListener() {
            @Override
            public void onToolClick(Object data, View view) {
                if (data != null && data instanceof ToolPanelItemInfo) {
                    ToolPanelItemInfo item = (ToolPanelItemInfo) data;
                    switch (item.getItemId()) {
                        case 1:
                            ActivityNavigator.startMyGiftList(activity);
                            // Items can only be tapped while the panel is attached, so this
                            // hidePanel call closes it and re-adds the ball.
                            hidePanel();
                            // A selected item is showing a red point: clearing it and saving its
                            // label as the seen gift version means the next onRedPointsLoaded
                            // finds the versions equal and does not mark it again.
                            if (item.isSelected()) {
                                toolPanel.updateToolItem(1, false, item.getLabel());
                                ConfigManager.getInstance().setGiftbagRedPointVersion(item.getLabel());
                            }
                            //礼包
                            AsyncReporter.report(15);
                            break;
                        case 2:
                            // The remote customer-service page is used only when its state is 1
                            // and its code is not empty; otherwise the SDK's own service center
                            // opens.
                            if (RemoteConfig.getInstance().getJfkeFuState() == 1 && !TextUtils.isEmpty(RemoteConfig.getInstance().getJfkeFuCode())) {
                                ActivityNavigator.startGameWebFrom(activity, RemoteConfig.getInstance().getJfkeFuCode());
                                LogUtil.d("打开星河客服->url:" + RemoteConfig.getInstance().getJfkeFuCode());
                            } else {
                                ActivityNavigator.startServiceCenter(activity);
                                LogUtil.d("打开SDK客服中心");
                            }

                            hidePanel();
                            // Same red-point clearing as the gift entry, keyed to the
                            // service-center version.
                            if (item.isSelected()) {
                                toolPanel.updateToolItem(2, false, item.getLabel());
                                ConfigManager.getInstance().setKefuCenterRedPointVersion(item.getLabel());
                            }
                            //客服
                            AsyncReporter.report(14);
                            break;
                        case 3:
                            ActivityNavigator.startAnnouncementList(activity);
                            hidePanel();
                            if (item.isSelected()) {
                                toolPanel.updateToolItem(3, false, item.getLabel());
                                ConfigManager.getInstance().setAnnouncementRedPointVersion(item.getLabel());
                            }
                            //公告
                            AsyncReporter.report(16);
                            break;
                        case 4:
                            // Share entry: showInfoDialog closes the panel and re-adds the ball
                            // before it shows the dialog.
                            showInfoDialog();
                            break;
                        case 5:
                            // Unlike the other entries, coupon and logout leave the panel open
                            // here.
                            ActivityNavigator.startCoupon();
                            break;
                        case 6:
                            hidePanel();
                            ActivityNavigator.startRedPacket(activity);
                            break;
                        case 7:
                            // Settings entry: showSettingsDialog removes the panel and side logo,
                            // re-adds the ball, and re-adds the side logo when the dialog is
                            // dismissed.
                            showSettingsDialog();
                            break;
                        case 8:
                            //登出吧
                            TalleRelSDK.logout();
                            break;
                    }
                } else {
                    if (view != null) {
                        int id = view.getId();
                        // Back closes the panel and restores the ball, like the close branch of
                        // hidePanel but without clearing the ball's red point or reporting.
                        if (id == ResourceIds.ViewIds.ivBack) {
                            showView(1);
                            hideView(3);
                        } else if (id == ResourceIds.ViewIds.APP_BOX) {
                            // App-box control: an installed package is launched directly;
                            // otherwise appUrl from loadConfig is opened with a VIEW intent
                            // started from SdkRuntime.getContext(), and NEW_TASK is required when
                            // that context is not an activity.
                            AppBoxInfo box = RemoteConfig.getInstance().getAppBoxInfo();
                            if (box != null && !TextUtils.isEmpty(box.getPackageName())) {
                                if (AppUtil.isPackageInstalled(box.getPackageName())) {
                                    AppUtil.launchApp(SdkRuntime.getContext(), box.getPackageName());
                                } else {
                                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(appUrl));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    SdkRuntime.getContext().startActivity(intent);
                                }
                            }
                        } else if (id == ResourceIds.ViewIds.QQ_CONTACT) {
                            AppUtil.openQqChat(qqNumber, qqKey);
                            hidePanel();
                        } else if (id == ResourceIds.ViewIds.ivAvatar || id == ResourceIds.ViewIds.tvName || id == ResourceIds.ViewIds.tvUserId) {
                            // Avatar, name and id open the personal center with the module-31 red
                            // point info saved by onRedPointsLoaded, which is null until that data
                            // arrives.
                            ActivityNavigator.startPersonalCenter(activity, redPointInfo);
                            AsyncReporter.report(13);
                        }
                    }
                }
            }
        });
        // The badge's own visibility serves as its attached flag: showView(4) adds it only while
        // GONE, and hideView(4) removes it only while VISIBLE.
        badgeLayout = (LinearLayout) inflater.inflate(ResourceIds.LayoutIds.FLOAT_REMOVE, null);
        badgeIcon = badgeLayout.findViewById(ResourceIds.ViewIds.REMOVE_ICON);

        // Measuring with UNSPECIFIED specs gives each view its natural size before it is attached,
        // so show(), the drag clamps and checkOverlap can read getMeasuredWidth and
        // getMeasuredHeight without waiting for a layout pass.
        toolPanel.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        floatView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        sideView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        badgeLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // While the panel is attached, a touch outside its visible rectangle closes it and is
        // consumed, and a touch inside returns false so the panel's children still receive it. The
        // rectangle's left edge is widened by the ball's width before the test.
        toolPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isPanelShown()) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    Rect rect = new Rect();
                    toolPanel.getGlobalVisibleRect(rect);
                    rect.left = -floatView.getWidth();
                    if (rect.contains(x, y)) {
                        //不执行其他(子)操作
                        return false;
                    } else {
                        //点击外部
                        hidePanel();
                        return true;
                    }
                }
                return false;
            }
        });

        // Ball drag handler. Down pulls the ball fully onto the screen and restarts its tuck
        // timer, a move past touchSlop starts a drag, and up either toggles the panel for a tap or
        // ends the drag at the left edge.
        floatView.setOnTouchListener(new View.OnTouchListener() {
            private int downX;
            private int downY;
            private boolean moved = false;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //获取相对屏幕的坐标，即以屏幕左上角为原点
                        moved = false;
                        downX = (int) motionEvent.getRawX();
                        downY = (int) motionEvent.getRawY();
                        // x 0 shows the whole ball instead of the tucked negative x, and the tip
                        // margin shrinks to match.
                        mainParams.x = 0;
                        tipParams.leftMargin = DeviceInfo.dpToPx(2.0F);
                        updateWindow(1, floatView, mainParams);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Movement within touchSlop on both axes is not a drag, and moving back
                        // within it clears moved, so a shaky tap still reaches the up branch as a
                        // tap.
                        if (Math.abs(motionEvent.getRawX() - downX) > touchSlop || Math.abs(motionEvent.getRawY() - downY) > touchSlop) {
                            moved = true;
                            // showView(4) also reruns checkOverlap on each qualifying move, so the
                            // badge icon tracks whether the ball is over it.
                            showView(4);
                            if (isPanelShown()) {
                                //先隐
                                hidePanel();
                            }
                            // The ball is centred on the finger, then clamped to the screen below
                            // the status bar. With a 1080px wide screen and a 120px ball, a finger
                            // at raw x 1070 gives 1010, which is clamped to 960.
                            int x = (int) motionEvent.getRawX() - floatView.getMeasuredWidth() / 2;
                            int y = (int) motionEvent.getRawY() - floatView.getMeasuredHeight() / 2;
                            if (x < 0) {
                                x = 0;
                            }
                            if (x > screenSize[0] - floatView.getMeasuredWidth()) {
                                x = screenSize[0] - floatView.getMeasuredWidth();
                            }
                            int statusBarHeight = AppUtil.getStatusBarHeight(activity);
                            if (y < statusBarHeight) {
                                y = statusBarHeight;
                            }
                            if (y > screenSize[1] - floatView.getMeasuredHeight()) {
                                y = screenSize[1] - floatView.getMeasuredHeight();
                            }
                            mainParams.x = x;
                            mainParams.y = y;
                            updateWindow(1, floatView, mainParams);
                        } else {
                            moved = false;
                        }
                        // Returning true during a drag consumes the moves; down and up return
                        // false.
                        return moved;
                    case MotionEvent.ACTION_UP:
                        //响应点击事件注意当拖动事件结束后moved置为false
                        if (!moved) {
                            hidePanel();
                        } else {
                            moved = false;

                            // When the ball is dropped on the badge, hideView(4) removes the ball
                            // and sets the removal flag; it then detaches the badge.
                            hideView(4);

                            // Only y survives a drag: the ball always returns to the left edge. If
                            // hideView(4) has just removed the ball, updateViewLayout fails for
                            // the detached view and the catch in updateWindow absorbs it.
                            mainParams.x = 0;
                            updateWindow(1, floatView, mainParams);
                        }
                        break;
                }

                return false;
            }
        });

        // Side logo handler: down pulls the logo fully onto its nearer edge, a move past touchSlop
        // follows the finger with the same clamps as the ball, and up opens the settings dialog on
        // a tap or snaps a drag to the nearer edge.
        sideView.setOnTouchListener(new View.OnTouchListener() {

            private boolean moved = false;
            private int downX;
            private int downY;
            private int lastX;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //获取相对屏幕的坐标，即以屏幕左上角为原点
                        moved = false;
                        downX = (int) motionEvent.getRawX();
                        downY = (int) motionEvent.getRawY();
                        //左右移动
                        if (logoParams.x <= screenSize[0] / 2) {
                            logoParams.x = 0;
                        } else {
                            logoParams.x = screenSize[0] - sideView.getMeasuredWidth();
                        }
                        updateWindow(2, sideView, logoParams);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (Math.abs(motionEvent.getRawX() - downX) > touchSlop || Math.abs(motionEvent.getRawY() - downY) > touchSlop) {
                            moved = true;
                            int x = (int) motionEvent.getRawX() - sideView.getMeasuredWidth() / 2;
                            int y = (int) motionEvent.getRawY() - sideView.getMeasuredHeight() / 2;
                            if (x < 0) {
                                x = 0;
                            }
                            if (x > screenSize[0] - sideView.getMeasuredWidth()) {
                                x = screenSize[0] - sideView.getMeasuredWidth();
                            }
                            int statusBarHeight = AppUtil.getStatusBarHeight(activity);
                            if (y < statusBarHeight) {
                                y = statusBarHeight;
                            }
                            if (y > screenSize[1] - sideView.getMeasuredHeight()) {
                                y = screenSize[1] - sideView.getMeasuredHeight();
                            }
                            // lastX is set only here, so the up branch snaps using the last
                            // clamped drag position.
                            lastX = x;
                            logoParams.x = x;
                            logoParams.y = y;
                            // Type 2 here posts a HideTask of type 2 (the side view). It stamps
                            // lastTouchTime, restarting the side view's own timer.
                            updateWindow(2, sideView, logoParams);
                        } else {
                            moved = false;
                        }
                        return moved;
                    case MotionEvent.ACTION_UP:
                        //响应点击事件注意当拖动事件结束后moved置为false
                        if (!moved) {
                            // A tap opens the settings dialog, which detaches this side logo until
                            // the dialog is dismissed.
                            showSettingsDialog();
                        } else {
                            moved = false;
                            // A drag ends at the nearest left or right edge.
                            if (lastX <= screenSize[0] / 2) {
                                logoParams.x = 0;
                                updateWindow(2, sideView, logoParams);
                            } else {
                                logoParams.x = screenSize[0] - sideView.getMeasuredWidth();
                                updateWindow(2, sideView, logoParams);
                            }
                        }
                        break;
                }
                return false;
            }
        });

    }

    /**
     * Builds the five window parameter sets and touchSlop. The window manager comes from the
     * activity and every window is TYPE_APPLICATION, so the overlays are application windows of
     * that activity.
     */
    private void initLayoutParams() {
        windowManager = (WindowManager) activity.getSystemService("window");
        mainParams = new WindowManager.LayoutParams();
        mainParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mainParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input stays with the activity; not touch-modal, so touches outside
        // the small window pass to the windows behind; no layout limits, so a negative x can put
        // half the ball off screen.
        mainParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        mainParams.gravity = Gravity.LEFT | Gravity.TOP;
        mainParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mainParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        panelParams = new WindowManager.LayoutParams();
        panelParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        panelParams.format = PixelFormat.RGBA_8888;
        panelParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        // LEFT|CENTER makes y an offset from the vertical centre, so the panel sits at mid-height,
        // margin pixels from the left edge.
        panelParams.gravity = Gravity.LEFT | Gravity.CENTER;
        panelParams.width = DeviceInfo.dpToPx(205.0F);
        panelParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        panelParams.x = margin;

        badgeParams = new WindowManager.LayoutParams();
        badgeParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        badgeParams.format = PixelFormat.RGBA_8888;
        badgeParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        badgeParams.gravity = Gravity.LEFT | Gravity.TOP;
        badgeParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        badgeParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        logoParams = new WindowManager.LayoutParams();
        logoParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        logoParams.format = PixelFormat.RGBA_8888;
        logoParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        logoParams.gravity = Gravity.LEFT | Gravity.TOP;
        logoParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        logoParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        hiddenParams = new WindowManager.LayoutParams();
        hiddenParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        hiddenParams.format = PixelFormat.RGBA_8888;
        // Unlike the other sets, this one omits FLAG_NOT_FOCUSABLE, so its window can take focus.
        hiddenParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        hiddenParams.gravity = Gravity.LEFT | Gravity.CENTER;
        hiddenParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        hiddenParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        hiddenParams.x = margin;

        // touchSlop is 10dp in pixels: at a density of 3 it is 30px.
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        //移动相关值
        touchSlop = (int) (dm.density * 10.0F);

    }

    @Override
    public void onClick(View view) {
    }

    private boolean isPanelShown() {
        return panelShown;
    }

    /**
     * Timestamp of the side logo's latest reposition; a type 2 HideTask acts only while this still
     * equals the time it was created with.
     */
    private long lastTouchTime;
    private String appUrl;

    /**
     * Timestamp of the ball's latest reposition, checked the same way by type 1 HideTasks.
     */
    private long lastShowTime;

    /**
     * Minimum movement in pixels, on either axis, before a touch counts as a drag.
     */
    private int touchSlop;

    /**
     * Returns the last value stored by setFloatVisible on a started instance, and false before any
     * such call.
     */
    public static boolean isFloatVisible() {
        return floatVisible;
    }

    private boolean floatWindowShown;

    /**
     * 加载数据
     */
    private void loadConfig() {
        IdConfigInfo idConfig = RemoteConfig.getInstance().getIdConfigInfo();
        if (idConfig != null) {
            coinEnabled = RemoteConfig.getInstance().getCoinPayState() == 1;
        }
        if (coinEnabled) {
            panelState = RemoteConfig.getInstance().getSpeedType();
            AppUtil.initSpeedChange(panelState);
        }
        altEnabled = RemoteConfig.getInstance().getAltState() == 1;
        switchEnabled = RemoteConfig.getInstance().getSwitchAccount() == 1;
        if (RemoteConfig.getInstance().getAppBoxInfo() != null) {
            appUrl = RemoteConfig.getInstance().getAppBoxInfo().getUrl();
            RemoteConfig.getInstance().getAppBoxInfo().getAppName();
        }
        if (RemoteConfig.getInstance().getShareInfo() != null) {
            copyText = RemoteConfig.getInstance().getShareInfo().getCopyText();
            qrUrl = RemoteConfig.getInstance().getShareInfo().getQrUrl();
        }
        ServiceInfo service = RemoteConfig.getInstance().getServiceInfo();
        if (service != null) {
            qqNumber = service.getQqNumber();
            qqKey = service.getQqKey();
        }
        updateDateTip();
        toolPanel.refreshData(coinEnabled, altEnabled, switchEnabled);
        if (isPanelShown()) {
            windowManager.updateViewLayout(toolPanel, panelParams);
        }
    }

    /**
     * The tip shows only when coin payment is on, the side-logo option is off, and the stored
     * click time falls on another calendar day in the default time zone. A stored 23:59 yesterday
     * against 00:01 today formats to two different dates, so the tip shows; showView(3) then
     * stores the current time and calls this again, which hides the tip for the rest of the day.
     */
    private void updateDateTip() {
        long lastTime = ConfigManager.getInstance().getClickFloatTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        boolean same = TextUtils.equals(df.format(System.currentTimeMillis()), df.format(lastTime));
        dateTip.setVisibility(coinEnabled && !same && !ConfigManager.getInstance().isIfShowFolatFast() ? View.VISIBLE : View.GONE);
    }

    //显示Dialog
    private void showSettingsDialog() {
        Dialog settingDialog = new SliderDialog(activity);
        settingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showView(2);
            }
        });
        settingDialog.setCanceledOnTouchOutside(true);
        hideView(2);
        hideView(3);
        showView(1);
        settingDialog.show();
    }

    /**
     * Closes the panel and restores the ball, then shows the share dialog with the copy text and
     * QR address from loadConfig.
     */
    private void showInfoDialog() {
        Dialog infoDialog = new QrShareDialog(activity, copyText, qrUrl);
        infoDialog.setCanceledOnTouchOutside(true);
        hideView(3);
        showView(1);
        infoDialog.show();
    }

    /**
     * Toggles the panel. When it is attached, it is removed and the ball re-added; otherwise the
     * panel is added, the ball removed and the open reported. The ball's red point is cleared in
     * both cases, and the panel is attached before the ball is detached.
     */
    private void hidePanel() {
        if (redPointImage.isRedPointVisible()) {
            redPointImage.setRedPointVisible(false);
        }
        if (isPanelShown()) {
            hideView(3);
            showView(1);
        } else {
            showView(3);
            hideView(1);
            //悬浮球菜单展开
            AsyncReporter.report(11);
        }
    }


    /**
     * 释放
     */
    public void release() {
        // This is idempotent: the receiver is unregistered once, and the views are removed only
        // once after show(). Nulling the static activity makes isActivityActive return false for
        // every activity.
        if (receiverRegistered) {
            receiverRegistered = false;
            // 取消广播监听
            BroadcastUtil.unregisterMultiReceiver(receiver);
        }
        if (started) {
            started = false;
            // hideView types 1 to 4 detach the ball, side logo, panel and badge, each only if it
            // is attached.
            hideView(1);
            hideView(2);
            hideView(3);
            hideView(4);
            activity = null;
        }
    }

    /**
     * 显示悬浮球
     */
    public void show() {
        // Does nothing until the user is logged in. Every call clears the removal flag, so a ball
        // dropped on the badge comes back; positioning and attaching happen only on the first call
        // after construction or release.
        if (!UserManager.isLoggedIn()) {
            return;
        }
        ConfigManager.getInstance().setHasShowFloatViewRemoveTips(0);
        if (!started) {
            started = true;
            // Start positions: the ball half off the left edge and vertically centred, the side
            // logo half off the edge just above it. With a 1920px screen, a 120px ball, a 100px
            // logo and 5dp equal to 15px, the ball's y is 900 and the logo's y is 910 - 120 - 15 =
            // 775.
            mainParams.x = -redPointImage.getMeasuredWidth() / 2;
            tipParams.leftMargin = DeviceInfo.dpToPx(20.0F);
            mainParams.y = ((screenSize[1] - floatView.getMeasuredHeight()) / 2);
            logoParams.x = -sideView.getMeasuredWidth() / 2;
            logoParams.y = ((screenSize[1] - sideView.getMeasuredHeight()) / 2) - floatView.getMeasuredHeight() - DeviceInfo.dpToPx(5.0F);
            showView(1);
            showView(2);
            // started is already true, so setFloatVisible records the visible state; red points
            // are then requested with this instance as the view that receives onRedPointsLoaded.
            setFloatVisible(true);
            RedPointPresenter presenter = new RedPointPresenter(this);
            presenter.loadRedPoints("1");
        }
    }

    // 自动隐藏主悬浮窗 防止重复计时
    private class HideTask implements Runnable {

        //任务类型 1:隐藏主界面 2:隐藏logo
        private int actionType;
        //任务开始时间
        private long startTime;

        /**
         * Captures the action type and the timestamp that was current when the task was posted;
         * run() compares it with the shared field, so only the newest posted task acts.
         */
        public HideTask(int actionType, long startTime) {
            this.actionType = actionType;
            this.startTime = startTime;
        }

        @Override
        public void run() {
            switch (actionType) {
                case 1:
                    // A newer reposition changed lastShowTime, so this task is stale. With updates
                    // at 1000 and 2500 ms, the task from 1000 fires at 4000, finds 2500 and
                    // returns; the task from 2500 fires at 5500 and tucks the ball.
                    if (lastShowTime != startTime) {
                        return;
                    }
                    // The ball is not tucked while the panel is open, and updateWindow is then not
                    // called, so no further task is posted.
                    if (!isPanelShown()) {
                        //显示一半在屏幕上
                        mainParams.x = -redPointImage.getMeasuredWidth() / 2;
                        tipParams.leftMargin = DeviceInfo.dpToPx(20.0F);
                        // updateWindow stamps a new time and posts the next task, so an idle ball
                        // has the tuck reapplied every 3 seconds.
                        updateWindow(1, floatView, mainParams);
                    }
                    break;
                case 2:
                    if (lastTouchTime != startTime) {
                        return;
                    }
                    // The logo tucks toward the nearer edge with half its width off screen; on the
                    // right that is the width minus half the logo width, 1030 for a 1080px screen
                    // and a 100px logo.
                    if (logoParams.x <= screenSize[0] / 2) {
                        logoParams.x = -sideView.getMeasuredWidth() / 2;
                    } else {
                        logoParams.x = screenSize[0] - sideView.getMeasuredWidth() / 2;
                    }
                    // As with type 1, this posts the next type 2 task.
                    updateWindow(2, sideView, logoParams);
                    break;
            }
        }
    }

    /**
     * @param changeType 1:主界面-悬浮窗位置 2:side-悬浮窗位置
     * @param changePam
     *
     * 隐藏悬浮球在3秒内没有交互自动隐藏
     */
    private void updateWindow(int changeType, View changeView, WindowManager.LayoutParams changePam) {
        int lastTime = changePam.y;
        // Layout failures, such as a view that is not attached, are swallowed so the timestamp and
        // the next HideTask are still set.
        try {
            windowManager.updateViewLayout(changeView, changePam);
        } catch (Exception e) {

        }
        // Types other than 1 and 2 only apply the layout and post no task.
        switch (changeType) {
            case 1:
                lastShowTime = System.currentTimeMillis();
                CallbackDispatcher.runOnMainThreadDelayed(new HideTask(1, lastShowTime), 3000L);
                break;
            case 2:
                lastTouchTime = System.currentTimeMillis();
                CallbackDispatcher.runOnMainThreadDelayed(new HideTask(2, lastTouchTime), 3000L);
                break;
        }
    }

    /**
     * Only the ball's visibility changes; its window stays attached. Calls before show() or after
     * release() change nothing, not even the static flag.
     */
    public void setFloatVisible(boolean visible) {
        if (started) {
            if (visible) {
                floatView.setVisibility(View.VISIBLE);
            } else {
                // The panel is closed first: showView(1) makes the ball visible again.
                if (isPanelShown()) {
                    hideView(3);
                    showView(1);
                }
                floatView.setVisibility(View.GONE);
            }
            floatVisible = visible;
        }
    }

    /**
     * 展示悬浮球
     *
     * @param type 1:主界面 2:tab
     */
    private void showView(int type) {
        // Attaches one view by type: 1 ball, 2 side logo, 3 panel, 4 removal badge, 5 floatWindow.
        // Each case checks its attached flag first, so repeated calls do not add a view twice.
        switch (type) {
            case 1:
                // A ball dropped on the removal badge sets the removal flag to 1, and from then on
                // it is not re-added until show() resets the flag.
                if (!mainShown && ConfigManager.getInstance().getHasShowFloatViewRemoveTips() == 0) {
                    windowManager.addView(floatView, mainParams);
                    floatView.setVisibility(View.VISIBLE);
                    mainShown = true;
                    lastShowTime = System.currentTimeMillis();
                    CallbackDispatcher.runOnMainThreadDelayed(new HideTask(1, lastShowTime), 3000L);
                }
                break;
            case 2:
                // The side logo needs coin payment and the side-logo setting; without both this
                // call does nothing, including the re-add after the settings dialog closes.
                if (coinEnabled && ConfigManager.getInstance().isIfShowFolatFast() && !sideShown) {
                    windowManager.addView(sideView, logoParams);
                    sideView.setVisibility(View.VISIBLE);
                    sideShown = true;
                    lastTouchTime = System.currentTimeMillis();
                    //第一次加载隐藏
                    CallbackDispatcher.runOnMainThreadDelayed(new HideTask(2, lastTouchTime), 3000L);
                }
                break;
            case 3:
                if (!panelShown) {
                    windowManager.addView(toolPanel, panelParams);
                    toolPanel.setVisibility(View.VISIBLE);
                    panelShown = true;
                    // Opening the panel while the date tip shows stores the current time, and
                    // updateDateTip then hides the tip for the rest of the day.
                    if (dateTip.getVisibility() == View.VISIBLE) {
                        //更新时间
                        ConfigManager.getInstance().setClickFloatTime(System.currentTimeMillis());
                        updateDateTip();
                    }
                }
                break;
            case 4:
                //显示下滑删除标识
                if (badgeLayout.getVisibility() == View.GONE) {
                    // Centred on the bottom edge: on a 1080x1920 screen, a 200x150 badge sits at x
                    // 440, y 1770.
                    badgeParams.x = (screenSize[0] - badgeLayout.getMeasuredWidth()) / 2;
                    badgeParams.y = (screenSize[1] - badgeLayout.getMeasuredHeight());
                    windowManager.addView(badgeLayout, badgeParams);
                    badgeLayout.setVisibility(View.VISIBLE);
                }
                // Runs on every call, not only when the badge is added, so each drag move
                // refreshes the icon.
                if (checkOverlap()) {
                    badgeIcon.setImageResource(ResourceIds.DrawableIds.REMOVE_ACTIVE);
                } else {
                    badgeIcon.setImageResource(ResourceIds.DrawableIds.REMOVE_NORMAL);
                }
                break;
            case 5:
                if (!floatWindowShown) {
                    windowManager.addView(floatWindow, hiddenParams);
                    floatWindow.setVisibility(View.VISIBLE);
                    floatWindowShown = true;
                }
                break;
        }
    }

    @Override
    public void onRedPointsLoaded(List<RedPointInfo> data) {
        if (data != null && data.size() > 0) {
            boolean visible = false;
            for (RedPointInfo info : data) {
                int modId = info.getModId();
                int state = info.getState();
                String pointId = info.getVersion();
                if (modId == 31) {
                    //个人中心
                    redPointInfo = info;
                    if (state == 1) {
                        String name = ConfigManager.getInstance().getUserCenterRedPointVersion();
                        if (!name.equals(pointId)) {
                            visible = true;
                        }
                    }
                } else if (modId == 32) {
                    //礼包
                    if (state == 1) {
                        String name = ConfigManager.getInstance().getGiftbagRedPointVersion();
                        if (!name.equals(pointId)) {
                            visible = true;
                            if (toolPanel != null)
                                toolPanel.updateToolItem(1, true, pointId);
                        }
                    }
                } else if (modId == 33) {
                    //客服
                    if (state == 1) {
                        String name = ConfigManager.getInstance().getKefuCenterRedPointVersion();
                        if (!name.equals(pointId)) {
                            visible = true;
                            if (toolPanel != null)
                                toolPanel.updateToolItem(2, true, pointId);
                        }
                    }
                } else if (modId == 34) {
                    //公告
                    if (state == 1) {
                        String name = ConfigManager.getInstance().getAnnouncementRedPointVersion();
                        if (!name.equals(pointId)) {
                            visible = true;
                            if (toolPanel != null)
                                toolPanel.updateToolItem(3, true, pointId);
                        }
                    }
                }
            }
            if (visible) {
                redPointImage.setRedPointVisible(true);
            }
            // The attached panel window is laid out again so the updated items take effect.
            if (isPanelShown()) {
                windowManager.updateViewLayout(toolPanel, panelParams);
            }
        }
    }

    /**
     * 取消展示悬浮球
     *
     * @param type
     */
    private void hideView(int type) {
        // Detaches one view, using the same type numbers as showView; each case is skipped when
        // its view is not attached.
        switch (type) {
            case 1:
                if (mainShown) {
                    windowManager.removeView(floatView);
                    floatView.setVisibility(View.GONE);
                    mainShown = false;
                }
                break;
            case 2:
                if (sideShown) {
                    windowManager.removeView(sideView);
                    sideView.setVisibility(View.GONE);
                    sideShown = false;
                }
                break;
            case 3:
                if (panelShown) {
                    windowManager.removeView(toolPanel);
                    toolPanel.setVisibility(View.GONE);
                    panelShown = false;
                }
                break;
            case 4:
                // Runs when a drag ends: a ball dropped on the badge is detached and the stored
                // removal flag is set, and the badge is detached either way.
                if (checkOverlap()) {
                    //销毁悬浮球
                    hideView(1);
                    //都手动关闭了更不该再出现
                    if (ConfigManager.getInstance().getHasShowFloatViewRemoveTips() == 0) {
                        ConfigManager.getInstance().setHasShowFloatViewRemoveTips(1);
                    }
                }

                if (badgeLayout.getVisibility() == View.VISIBLE) {
                    windowManager.removeView(badgeLayout);
                    badgeLayout.setVisibility(View.GONE);
                }
                break;
            case 5:
                if (floatWindowShown) {
                    windowManager.removeView(floatWindow);
                    floatWindow.setVisibility(View.GONE);
                    floatWindowShown = false;
                }
                break;
        }
    }

    public static boolean isActivityActive(Activity activity1) {
        // True only when the given activity is the exact instance stored by the latest constructor
        // call and release() has not run since.
        return activity != null && activity == activity1;
    }
}
