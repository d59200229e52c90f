/*
 * Hooks into the base presenter's broadcast handling and tests incoming intents for the
 * login-success and logout-success actions. setupActions adds no actions of its own, so only the
 * actions the base class registers are delivered here.
 */
package com.tallerel.sdk.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tallerel.framework.base.BaseWorkerPresenter;

import java.util.ArrayList;

public class LoginStatePresenter extends BaseWorkerPresenter<LoginStatePresenter.LoginStateView> {
	
	public LoginStatePresenter(LoginStateView view, int requestCode) {
		super(view);
	}
	
	@Override
	public void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
		String action = intent.getAction();
		if (TextUtils.equals("com.tallerel.sdk.LOGIN_SUCCESS", action)) {
		} else if (TextUtils.equals("com.tallerel.sdk.LOGOUT_SUCCESS", action)) {
		}
	}
	
	@Override
	public void setupActions(ArrayList<String> actions) {
		super.setupActions(actions);
	}
	
	public interface LoginStateView {
	}
}
