/*
 * Listens for the USER_INFO_CHANGED broadcast, which UserInfoRefreshPresenter sends after saving a
 * refreshed user, and forwards it to the view's onUserInfoChanged.
 */
package com.tallerel.sdk.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tallerel.framework.base.BaseWorkerPresenter;

import java.util.ArrayList;

/**
 * 用户信息对应的Presenter
 */
public class UserInfoChangePresenter extends BaseWorkerPresenter<UserInfoChangePresenter.UserInfoChangeView> {

    public UserInfoChangePresenter(UserInfoChangeView view) {
        super(view);
    }

    @Override
    protected void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        // Other actions reaching this receiver go only to the base class.
        if (TextUtils.equals(intent.getAction(), "com.tallerel.sdk.USER_INFO_CHANGED")) {
            mView.onUserInfoChanged();
        }
    }

    @Override
    protected void setupActions(ArrayList<String> actions) {
        super.setupActions(actions);
        actions.add("com.tallerel.sdk.USER_INFO_CHANGED");
    }

    public interface UserInfoChangeView {
        void onUserInfoChanged();
    }
}
