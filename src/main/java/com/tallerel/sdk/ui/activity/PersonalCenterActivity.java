/*
 * Shows the logged-in user's account center: avatar, nickname, masked bound phone, real-name state
 * and a row of entry points that each open another screen or toggle the floating window. onCreate
 * first reads the optional red-point data from the intent, then initViews binds every view, fills
 * the user data through refreshUserInfo and shows or hides rows from RemoteConfig, StartupConfig
 * and the SDK logout listener. All clicks go to one onClick, which picks the action by comparing
 * the clicked view with the stored fields. The presenter calls onUserInfoChanged so the header and
 * account rows are refilled from UserManager without reopening the screen.
 */
package com.tallerel.sdk.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.api.TalleRelSDK;
import com.tallerel.sdk.config.ActivityNavigator;
import com.tallerel.sdk.config.FloatManager;
import com.tallerel.sdk.base.device.AsyncReporter;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.ConfigManager;
import com.tallerel.sdk.util.ImageLoader;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.util.StartupConfig;
import com.tallerel.sdk.common.base.BaseTitleActivity;
import com.tallerel.sdk.common.core.RemoteConfig;
import com.tallerel.sdk.common.entity.RedPointInfo;
import com.tallerel.sdk.common.entity.ServiceInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.presenter.UserInfoChangePresenter;
import com.tallerel.sdk.ui.widget.roundimageview.RoundedImageView;

/**
 * 个人中心
 */
public class PersonalCenterActivity extends BaseTitleActivity<UserInfoChangePresenter> implements UserInfoChangePresenter.UserInfoChangeView, View.OnClickListener {

    // 状态栏占位View
    private View statusBarSpace;

    // 用户头像
    private RoundedImageView avatarImage;
    // 昵称
    private TextView nicknameText;

    // 消息按钮
    private Button messageButton;
    // 小红点
    private View redDot;

    // 绑定手机号码
    private TextView phoneText;
    /**
     * Row bound to the security view; its click opens the same startMore screen as profileRow.
     */
    private LinearLayout securityRow;
    // 修改密码
    private LinearLayout changePasswordRow;
    // 客服中心
    private View serviceRow;

    //个人资料
    private LinearLayout profileRow;
    //绑定手机号
    private LinearLayout bindPhoneRow;
    // 换绑手机号
    private LinearLayout rebindPhoneRow;
    // 实名认证
    private LinearLayout realNameRow;

    // 显示浮窗
    private LinearLayout floatToggleRow;
    // 切换账号
    private LinearLayout logoutRow;
    // 切换账号分割线
    private View logoutDivider2;

    // 用户协议
    private TextView agreementText;
    // 客服中心分割线
    private View logoutDivider;
    // 客服中心
    private LinearLayout customerServiceRow;

    // 显示浮窗文本
    private TextView floatStatusText;

    // 绑定的手机号
    private TextView accountText;
    // 实名认证
    private TextView realNameText;
    // 显示浮窗图标
    private ImageView floatIcon;

    // 红点信息
    private RedPointInfo redPointInfo;

    // 客服名称
    private String serviceName;
    // 客服联系方式
    private String serviceContact;

    // 头像加载器
    private ImageLoader avatarLoader;

    /**
     * 获取传递过来的数据
     */
    private void readIntentData() {

        // Null when the caller sent no KEY_DATA extra; the red-point code in initViews and onClick
        // checks for that.
        redPointInfo = getIntent().getParcelableExtra("KEY_DATA");

        //如果未登录的话关闭本页
        if (!UserManager.isLoggedIn()) {
            // finish() does not return from onCreate, so onCreate still goes on into initViews.
            finish();
        }
    }

    /**
     * 初始化布局
     */
    private void initViews() {

        // 创建头像加载器
        avatarLoader = new ImageLoader();

        // 获取状态栏占位View
        statusBarSpace = findViewById(ResourceIds.ViewIds.statusBarSpace);

        // 获取布局并绑定点击事件
        avatarImage = (RoundedImageView) findViewById(ResourceIds.ViewIds.avatarImage);
        nicknameText = (TextView) findViewById(ResourceIds.ViewIds.nicknameText);
        messageButton = (Button) findViewById(ResourceIds.ViewIds.messageButton);
        redDot = findViewById(ResourceIds.ViewIds.redDot);

        // Bound to the bind-state label, not to the number: refreshUserInfo sets it to the bind
        // prompt when no phone is bound and to the rebind prompt otherwise.
        phoneText = (TextView) findViewById(ResourceIds.ViewIds.bindPhoneStateText);   // 绑定手机号码
        securityRow = (LinearLayout) findViewById(ResourceIds.ViewIds.securityRow);
        changePasswordRow = (LinearLayout) findViewById(ResourceIds.ViewIds.changePasswordRow);   // 修改密码
        serviceRow = findViewById(ResourceIds.ViewIds.serviceRow);              // 客服中心

        profileRow = (LinearLayout) findViewById(ResourceIds.ViewIds.profileRow);           //个人资料
        bindPhoneRow = (LinearLayout) findViewById(ResourceIds.ViewIds.bindPhoneRow);         //绑定手机号
        rebindPhoneRow = (LinearLayout) findViewById(ResourceIds.ViewIds.rebindPhoneRow);       //换绑手机号
        realNameRow = (LinearLayout) findViewById(ResourceIds.ViewIds.realNameRow);          //实名认证
        floatToggleRow = (LinearLayout) findViewById(ResourceIds.ViewIds.floatToggleRow);   // 显示浮窗
        logoutRow = (LinearLayout) findViewById(ResourceIds.ViewIds.logoutRow);    // 切换账号
        // The field named logoutDivider2 holds the logout divider, while logoutDivider below holds
        // the customer-service divider; each is toggled together with its own row.
        logoutDivider2 = findViewById(ResourceIds.ViewIds.logoutDivider);      //切换账号分割线
        customerServiceRow = (LinearLayout) findViewById(ResourceIds.ViewIds.customerServiceRow);       // 客服中心
        agreementText = (TextView) findViewById(ResourceIds.ViewIds.agreementText);       //用户协议
        logoutDivider = findViewById(ResourceIds.ViewIds.customerServiceDivider);     //客服中心分割线


        floatStatusText = (TextView) findViewById(ResourceIds.ViewIds.floatStatusText); // 显示浮窗文本
        // Bound to the phone number view, so it shows the masked bound number or the not-bound
        // text.
        accountText = (TextView) findViewById(ResourceIds.ViewIds.phoneNumberText);   // 绑定的手机号
        realNameText = (TextView) findViewById(ResourceIds.ViewIds.realNameText);  // 设置实名认证
        floatIcon = (ImageView) findViewById(ResourceIds.ViewIds.floatIcon);        // 显示浮窗图标

        // Every clickable row uses this activity as its listener, and onClick tells them apart by
        // reference equality.
        messageButton.setOnClickListener(this);
        securityRow.setOnClickListener(this);
        changePasswordRow.setOnClickListener(this);
        profileRow.setOnClickListener(this);
        bindPhoneRow.setOnClickListener(this);
        rebindPhoneRow.setOnClickListener(this);
        realNameRow.setOnClickListener(this);
        floatToggleRow.setOnClickListener(this);
        logoutRow.setOnClickListener(this);
        customerServiceRow.setOnClickListener(this);
        serviceRow.setOnClickListener(this);

        // 设置用户协议下划线
        agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The paint flags replace any earlier flags with just the underline, and anti-aliasing is
        // turned back on afterwards.
        agreementText.getPaint().setAntiAlias(true);

        // 设置沉浸式状态栏
        if (Build.VERSION.SDK_INT >= 19) {
            // 设置沉浸式状态栏
            AppUtil.setTranslucentStatus(true, this);
            // On API 19 and above the status bar is translucent and content would draw under it,
            // so the spacer is given the status bar height. This runs in onCreate, before the
            // first layout pass, so the new height is used.
            statusBarSpace.getLayoutParams().height = AppUtil.getStatusBarHeightByApp();
        }

        //刷新用户信息
        refreshUserInfo();

        // 处理消息红点显示
        if (redPointInfo != null) {
            // The dot is shown only if state is 1 and the stored version differs from the one
            // sent. For example, stored "4" and received "5" shows it. After the message button
            // stores "5", the next open with "5" keeps it hidden.
            int redPointState = redPointInfo.getState();
            String redPointVersion = redPointInfo.getVersion();
            // 状态为1且该版本未读时显示红点
            if (redPointState == 1 && !ConfigManager.getInstance().getUserCenterRedPointVersion().equals(redPointVersion)) {
                // The dot is only ever made visible here, so the layout has to hide it by default.
                redDot.setVisibility(View.VISIBLE);
            }
        }

        //获取客服名称和联系方式
        ServiceInfo serviceInfo = RemoteConfig.getInstance().getServiceInfo();

        // Without ServiceInfo both service fields stay null, and the service row passes those
        // nulls to openQqChat.
        if (serviceInfo != null) {
            serviceName = serviceInfo.getServiceName();
            serviceContact = serviceInfo.getServiceContact();
        }

        //根据配置控制协议和客服中心的显示
        if (RemoteConfig.getInstance().getServiceHidden() == 1) {
            //协议，客服中心不显示
            agreementText.setVisibility(View.GONE);
            // Remote serviceHidden equal to 1 hides both the agreement link and the QQ service
            // row; any other value leaves them as the layout defines.
            serviceRow.setVisibility(View.GONE);
        }

        //根据是否设置了登出监听显示切换账号
        if (TalleRelSDK.getOnLogoutListener() != null) {
            // Account switching is offered only when the host app registered a logout listener, so
            // TalleRelSDK.logout has someone to tell.
            logoutRow.setVisibility(View.VISIBLE);
            logoutDivider2.setVisibility(View.VISIBLE);
        } else {
            logoutRow.setVisibility(View.GONE);
            logoutDivider2.setVisibility(View.GONE);
        }

        //根据配置值显示客服中心
        if (!TextUtils.isEmpty(StartupConfig.configValue)) {
            // StartupConfig.configValue is the page opened by customerServiceRow, so the row is
            // shown only when that value is non-empty.
            customerServiceRow.setVisibility(View.VISIBLE);
            logoutDivider.setVisibility(View.VISIBLE);

        } else {
            customerServiceRow.setVisibility(View.GONE);
            logoutDivider.setVisibility(View.GONE);

        }

    }

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        // refreshUserInfo reads everything again from UserManager on each call. The phone row
        // shows the not-bound text or the masked number, and the real-name row shows the masked
        // card name when getIsIdentityReg is 1, otherwise the not-verified text.
        avatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The default avatar drawable is passed for both image arguments, so the user's head URL
        // only replaces it when it loads.
        avatarLoader.display(avatarImage, ResourceIds.DrawableIds.defaultAvatar, ResourceIds.DrawableIds.defaultAvatar, UserManager.getHeadUrl());
        nicknameText.setText(UserManager.getUser().getNickName() + "");
        // 设置绑定的手机号
        accountText.setText(TextUtils.isEmpty(UserManager.getBindPhone()) ? getString(ResourceIds.StringIds.phoneNotBound) : AppUtil.maskPhone(UserManager.getBindPhone()));
        // 设置实名认证
        realNameText.setText(UserManager.getIsIdentityReg() == 1 ? (UserManager.getUser() != null ? AppUtil.maskName(UserManager.getUser().getCardName()) : "") : getString(ResourceIds.StringIds.realNameNotVerified));
        // 设置绑定手机号码
        phoneText.setText(TextUtils.isEmpty(UserManager.getBindPhone()) ? getString(ResourceIds.StringIds.bindPhone) : getString(ResourceIds.StringIds.rebindPhone));
    }

    /**
     * 用户信息变更回调
     */
    @Override
    public void onUserInfoChanged() {
        // Called by the presenter when user data changes, for example after a rebind, so the
        // header and account rows show the new values.
        refreshUserInfo();
    }

    @Override
    protected int getLayoutResId() {
        // Layout that BaseTitleActivity inflates; every ResourceIds.ViewIds lookup in initViews
        // must exist in it.
        return ResourceIds.LayoutIds.activityPersonalCenter;
    }

    @Override
    public void onClick(View v) {
        // 消息按钮点击事件
        if (v == messageButton) {
            // Opening messages counts as reading the current red point: the dot is hidden and its
            // version stored so initViews will not show it again for that version.
            ActivityNavigator.startPersonalMsg();
            redDot.setVisibility(View.GONE);
            if (redPointInfo != null) {
                ConfigManager.getInstance().setUserCenterRedPointVersion(redPointInfo.getVersion());
            }

            // Reports event code 17 through AsyncReporter after navigation starts.
            AsyncReporter.report(17);

        }
        else if (v == securityRow) {

            ActivityNavigator.startMore(UserManager.getUser());
        }
        // 修改密码按钮点击事件
        else if (v == changePasswordRow) {
            // As in MineFloatFragment: an account logged in by phone (type 1) changes it by SMS
            if (UserManager.getLoginType() == 1) {
                ActivityNavigator.startModifyPwdByPhone(UserManager.getUser());
            } else {
                ActivityNavigator.startModifyPwdFull(UserManager.getUser());
            }
        }
        //个人资料
        else if (v == profileRow) {
            // Same destination as securityRow, with the current user passed along.
            ActivityNavigator.startMore(UserManager.getUser());
        }
        //绑定手机号
        else if (v == bindPhoneRow) {
            // Opens the first-bind flow when no phone is bound and the rebind flow otherwise, so
            // the choice follows the current UserManager value, not the text of phoneText.
            if (TextUtils.isEmpty(UserManager.getBindPhone())) {
                ActivityNavigator.startBindPhone(UserManager.getUser(),
                        0, -1, true);
            } else {
                ActivityNavigator.startReBindPhone(UserManager.getUser(), true);
            }
        }
        //换绑手机
        else if (v == rebindPhoneRow) {
            // When getIsIdentityReg is 1 the row only shows a toast; otherwise it opens identity
            // collection.
            if (UserManager.getIsIdentityReg() == 1) {
                ToastUtil.show(getString(ResourceIds.StringIds.rebindPhoneDisabled));
            } else {
                ActivityNavigator.startIdentityCollect(UserManager.getUser(), false, "", true);
            }
        }
        //实名认证
        else if (v == realNameRow) {
            // Both identity states lead to the same identity-collection call with the same
            // arguments.
            if (UserManager.getIsIdentityReg() == 1) {
                ActivityNavigator.startIdentityCollect(UserManager.getUser(), false, "", true);
            } else {
                ActivityNavigator.startIdentityCollect(UserManager.getUser(), false, "", true);
            }
        }
        // 显示/隐藏浮窗
        else if (v == floatToggleRow) {
            // The state is read from FloatManager at click time. The icon and text are then set to
            // the opposite state and the matching HIDE or SHOW broadcast is sent, so the row
            // describes what the next click will do.
            if (FloatManager.isFloatVisible()) {
                floatIcon.setImageResource(ResourceIds.DrawableIds.floatHiddenIcon);
                floatStatusText.setText(ResourceIds.StringIds.showFloat);
                BroadcastUtil.sendBroadcast(new Intent("com.tallerel.sdk.HIDE_FLOAT_VIEW"));
                ToastUtil.show(getString(ResourceIds.StringIds.floatHiddenToast));
            } else {
                floatIcon.setImageResource(ResourceIds.DrawableIds.floatShownIcon);
                floatStatusText.setText(ResourceIds.StringIds.hideFloat);
                BroadcastUtil.sendBroadcast(new Intent("com.tallerel.sdk.SHOW_FLOAT_VIEW"));
                ToastUtil.show(getString(ResourceIds.StringIds.floatShownToast));
            }
        }
        // 切换账号按钮点击事件
        else if (v == logoutRow) {
            // The SDK is logged out first and then this screen is closed.
            TalleRelSDK.logout();
            finish();
        }
        // 用户客服中心按钮点击事件
        else if (v == serviceRow) {
            // Uses the name and contact read from RemoteConfig in initViews; both are null if no
            // ServiceInfo was present.
            AppUtil.openQqChat(this.serviceName, this.serviceContact);

        }
        // 客服中心按钮点击事件
        else if (v == customerServiceRow) {
            // Opens the StartupConfig value in the web screen with the customer-service title; the
            // row is visible only when that value is non-empty.
            ActivityNavigator.startGameWebWithTitle(StartupConfig.configValue, getString(ResourceIds.StringIds.customerServiceTitle));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 读取意图数据
        readIntentData();
        // 设置标题并初始化布局
        setTitleText(getString(ResourceIds.StringIds.personalCenterTitle));
        // readIntentData must run before initViews, because initViews reads redPointInfo to decide
        // the red dot.
        initViews();
    }

    @Override
    public UserInfoChangePresenter initPresenter() {
        // The presenter is bound to this view and reports changes through onUserInfoChanged.
        return new UserInfoChangePresenter(this);
    }
}
