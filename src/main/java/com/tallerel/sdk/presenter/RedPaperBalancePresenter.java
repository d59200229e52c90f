/*
 * Passes balance changes to the view when the red-paper balance-change broadcast arrives.
 * setupActions registers that one action, and handleBroadcast reads two amounts from it.
 */
package com.tallerel.sdk.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tallerel.framework.base.BaseWorkerPresenter;

import java.util.ArrayList;

public class RedPaperBalancePresenter extends BaseWorkerPresenter<RedPaperBalancePresenter.RedPaperBalanceView> {

	public RedPaperBalancePresenter(RedPaperBalanceView view) {
		super(view);
	}
	
	@Override
	protected void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
		if (TextUtils.equals(intent.getAction(), "com.tallerel.sdk.RED_PAPER_BALANCE_CHANGE") && mView != null) {
			if (intent != null) {
				// Both extras are read as int and default to -1 when missing. Unlike in
				// RedPacketDataPresenter, a -1 is passed on to the view here rather than filtered
				// out.
				int totalMoney = intent.getIntExtra("totalMoney", -1);
				int bonusPool = intent.getIntExtra("bonusPool", -1);
				mView.showBalances(totalMoney, bonusPool);
			}
		}
	}
	
	@Override
	protected void setupActions(ArrayList<String> actions) {
		super.setupActions(actions);
		actions.add("com.tallerel.sdk.RED_PAPER_BALANCE_CHANGE");
	}
	
	public interface RedPaperBalanceView {
		void showBalances(int totalMoney, int bonusPool);
	}
}
