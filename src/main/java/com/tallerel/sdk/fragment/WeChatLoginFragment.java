/*
 * Runs a WeChat login screen: on view creation it reads the app id from SdkRuntime's config,
 * initialises and registers the WeChatLoginHelper instance and shows the host app's icon. A button
 * tap asks the helper for a login; a non-empty code goes to the presenter's loginWithToken, and
 * LoginView callbacks switch between the loading and error layouts or move LoginActivity on to its
 * verify page. The registration made in onViewCreated is undone in onDestroy.
 */
package com.tallerel.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tallerel.framework.base.BaseMvpFragment;
import com.tallerel.sdk.config.WeChatLoginHelper;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.presenter.LoginPresenter2;
import com.tallerel.sdk.ui.activity.LoginActivity;

public class WeChatLoginFragment extends BaseMvpFragment<LoginPresenter2> implements LoginPresenter2.LoginView {

    private LinearLayout errorLayout;

    private LinearLayout loadingLayout;

    /**
     * Stays null when SdkRuntime has no config, and is passed to init as it is.
     */
    private String wxAppId;

    public static WeChatLoginFragment newInstance() {
        return new WeChatLoginFragment();
    }

    @Override
    public LoginPresenter2 initPresenter() {
        return new LoginPresenter2(this);
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIds.layout.fragment_we_chat_login;
    }

    @Override
    public void showLoading() {
        showLoadingLayout();
    }

    @Override
    public void onLoginSuccess() {
        // 18 is the WeChat login's type; the login is then reported as the other login types are.
        // The check guards against being hosted by another activity.
        if (getActivity() instanceof LoginActivity) {
            ((LoginActivity) getActivity()).showVerifyPage(18);
        }
    }

    @Override
    public void onLoginFailed() {
        showErrorLayout();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (SdkRuntime.getSdkConfig() != null) {
            wxAppId = SdkRuntime.getSdkConfig().getWxAppId();
        }

        // init is called before register each time the view is created.
        WeChatLoginHelper.getInstance().init(getContext(), wxAppId);
        WeChatLoginHelper.getInstance().register();

        errorLayout = view.findViewById(ResourceIds.id.errorLayout);
        loadingLayout = view.findViewById(ResourceIds.id.loadingLayout);

        // 0 comes back when the fragment has no activity or the application declares no icon; the
        // image is then hidden.
        int icon = getAppIcon();
        ImageView appIcon = view.findViewById(ResourceIds.id.appIcon);
        if (icon != 0) {
            appIcon.setBackground(getResources().getDrawable(icon));
            appIcon.setVisibility(View.VISIBLE);
        } else {
            appIcon.setVisibility(View.GONE);
        }

        View wechat = view.findViewById(ResourceIds.id.wechatButton);
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 微信登录
                WeChatLoginHelper.getInstance().login(new WeChatLoginHelper.LoginCallback() {
                    @Override
                    public void onLoginResult(boolean success, String code, String reason) {
                        // A failure shows the helper's reason; success with an empty code shows
                        // the literal text "code is null" and stops there.
                        if (!success) {
                            showToast(reason);
                        } else {
                            if (!TextUtils.isEmpty(code)) {
                                mPresenter.loginWithToken(code);
                            } else {
                                showToast("code is null");
                            }
                        }
                    }
                });
            }
        });
    }

    private int getAppIcon() {
        Activity activity = getActivity();
        if (activity != null) {
            return activity.getApplicationInfo().icon;
        } else {
            return 0;
        }
    }

    /**
     * The two layout helpers are mirror images, each hiding one layout and showing the other; the
     * null checks let them run before the views are bound.
     */
    private void showErrorLayout() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        if (errorLayout != null) {
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showLoadingLayout() {
        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onViewCreated.
        WeChatLoginHelper.getInstance().unregister();
    }
}
