/*
 * Account centre page of the float window. It shows the user's avatar, name, masked phone and
 * masked real name, and opens other pages from its rows. Each row picks its page from the current
 * UserManager state at click time, for example bind versus rebind phone, or SMS versus
 * old-password change. refreshUserInfo re-reads every displayed value and the customer service
 * details, and runs again whenever the presenter reports onUserInfoChanged.
 */
package com.tallerel.sdk.ui.floatfragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.base.BaseMvpFloatFragment;
import com.tallerel.sdk.common.core.RemoteConfig;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.entity.ServiceInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.presenter.UserInfoChangePresenter;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.ConfigManager;
import com.tallerel.sdk.util.ImageLoader;
import com.tallerel.sdk.util.ResourceIds.DrawableIds;
import com.tallerel.sdk.util.ResourceIds.StringIds;
import com.tallerel.sdk.ui.widget.roundimageview.RoundedImageView;

public class MineFloatFragment extends BaseMvpFloatFragment<UserInfoChangePresenter> implements
        View.OnClickListener, UserInfoChangePresenter.UserInfoChangeView {

    private ImageView            ivClose; // 关闭按钮
    private RoundedImageView ivAvatar; // 头像
    private TextView             tvUsername; // 用户名
    private TextView             tvService; // 联系客服
    private TextView             tvBindPhoneLabel; // 绑定/换绑手机
    private TextView             tvPhone; // 手机号
    private TextView             tvRealName; // 真实姓名
    private LinearLayout         layoutBindPhone; // 绑定手机
    private LinearLayout         layoutIdentity; // 身份证
    private LinearLayout         layoutModifyPwd; // 修改密码
    private LinearLayout         layoutSwitchOrientation; // 切换横竖屏
    private ImageLoader          imageLoader;

    /**
     * Filled by refreshUserInfo from the remote service info. When that info is missing they keep
     * their old values, which are null before any refresh.
     */
    private String               serviceAccount;
    private String               serviceLink;

    @Override
    public void onUserInfoChanged() {
        refreshUserInfo();
    }

    @Override
    public UserInfoChangePresenter createPresenter() {
        return new UserInfoChangePresenter(this);
    }

    @Override
    public void onClick(View v) {
        if (v == ivClose) {
            getFloatWindow().notifyClose();
        } else if (v == tvService) {
            // Uses the service account and link captured at the last refresh.
            AppUtil.openQqChat(serviceAccount, serviceLink);
        } else if (v == layoutBindPhone) { // 绑定手机
            // An empty or null bound phone opens the bind page; any bound number opens the rebind
            // page.
            if (TextUtils.isEmpty(UserManager.getBindPhone())) {
                BindPhoneFloatFragment fragment = new BindPhoneFloatFragment(getFloatWindow(), null);
                getFloatFragmentManager().addFragment(fragment);
            } else {
                ReBindPhoneFloatFragment fragment = new ReBindPhoneFloatFragment(getFloatWindow(), null);
                getFloatFragmentManager().addFragment(fragment);
            }
        } else if (v == layoutIdentity) { // 身份证
            // Verified accounts (flag 1) only get a toast; any other value opens the collection
            // page.
            if (UserManager.getIsIdentityReg() == 1) {
                ToastUtil.show(StringIds.identity_verified);
            } else {
                IdentityCollectFloatFragment fragment = new IdentityCollectFloatFragment(getFloatWindow(), null);
                getFloatFragmentManager().addFragment(fragment);
            }
        } else if (v == layoutModifyPwd) { // 修改密码
            // Login type 1 changes the password by SMS code; every other type uses the
            // old-password page.
            if (UserManager.getLoginType() == 1) {
                // 短信验证修改密码
                ModifyPwdByPhoneFloatFragment fragment = new ModifyPwdByPhoneFloatFragment(getFloatWindow(),
                        null);
                getFloatFragmentManager().addFragment(fragment);
            } else {
                // 之前旧密码修改密码
                ModifyPwdFloatFragment fragment = new ModifyPwdFloatFragment(getFloatWindow(), null);
                getFloatFragmentManager().addFragment(fragment);
            }
        } else if (v == layoutSwitchOrientation) { // 切换横竖屏
            ToastUtil.show(StringIds.tip_switch_orientation);
            // The switch is recorded in ConfigManager after the toast and before the restart is
            // requested.
            ConfigManager.getInstance().setOrientationSwitched(true);

            // 重启应用
            AppUtil.restartApp(SdkRuntime.getContext());
        }
    }

    public void refreshUserInfo() {
        imageLoader.display(ivAvatar, DrawableIds.ic_default_avatar, DrawableIds.ic_default_avatar, UserManager.getHeadUrl());
        tvUsername.setText("" + UserManager.getUserName());
        // The same empty-phone check picks both this text and the bind/rebind label below, so the
        // two always agree.
        tvPhone.setText(TextUtils.isEmpty(UserManager.getBindPhone()) ? getContext().getString(StringIds.phone_not_bound) : AppUtil.maskPhone(UserManager.getBindPhone()));
        // The real name is shown masked only when the identity flag is 1 and a user exists. Flag 1
        // with no user gives an empty label; any other flag shows the not-verified text.
        tvRealName.setText(UserManager.getIsIdentityReg() == 1 ? (UserManager.getUser() == null
                ? ""
                : AppUtil.maskName(UserManager.getUser().getCardName())) : getContext().getString(StringIds.identity_not_verified));
        tvBindPhoneLabel.setText(TextUtils.isEmpty(UserManager.getBindPhone()) ? getContext().getString(StringIds.bind_phone) : getContext().getString(StringIds.rebind_phone));

        // Service details are re-read on every call.
        ServiceInfo serviceInfo = RemoteConfig.getInstance().getServiceInfo();
        if (serviceInfo != null) {
            serviceAccount = serviceInfo.getAccount();
            serviceLink = serviceInfo.getServiceUrl();
        }
    }

    /**
     * Protected no-argument constructor that passes no float window and no saved state to the
     * base.
     */
    protected MineFloatFragment() {
        super(null, null);
    }

}
