/*
 * Tells the view to enter the game when either the enter-game broadcast or the login-success
 * broadcast arrives. setupActions registers both actions, and handleBroadcast maps each of them to
 * onEnterGame.
 */
package com.tallerel.sdk.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tallerel.framework.base.BaseWorkerPresenter;

import java.util.ArrayList;

public class EnterGamePresenter extends BaseWorkerPresenter<EnterGamePresenter.EnterGameView> {
	
	public EnterGamePresenter(EnterGameView view) {
		super(view);
	}
	
	@Override
	protected void handleBroadcast(Context context, Intent intent) {
		// super.handleBroadcast is not called here, so no base-class handling of broadcasts runs
		// for this presenter.
		String action = intent.getAction();
		if (TextUtils.equals("com.tallerel.sdk.ENTER_GAME", action) || TextUtils.equals("com.tallerel.sdk.LOGIN_SUCCESS", action)) {
			if (mView != null) {
				mView.onEnterGame();
			}
		}
	}

	@Override
	protected void setupActions(ArrayList<String> actions) {
		super.setupActions(actions);
		actions.add("com.tallerel.sdk.ENTER_GAME");
        actions.add("com.tallerel.sdk.LOGIN_SUCCESS");
	}

	public interface EnterGameView {
		void onEnterGame();
	}
}
