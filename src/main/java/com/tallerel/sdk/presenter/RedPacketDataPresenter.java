/*
 * Loads the red packet summary when asked and keeps the available and frozen amounts up to date
 * from broadcasts. loadRedPacketData shows loading, runs RedPacketDataRequest through HttpClient,
 * and passes the data or the error message to the view. The withdraw-balance-change broadcast,
 * which WithdrawPresenter sends after a successful transfer, carries a type and a total that
 * update one of the two amounts.
 */
package com.tallerel.sdk.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tallerel.framework.base.BaseWorkerPresenter;
import com.tallerel.sdk.common.entity.RedPacketDataInfo;
import com.tallerel.sdk.config.HttpClient;
import com.tallerel.sdk.net.request.RedPacketDataRequest;

import java.util.ArrayList;

public class RedPacketDataPresenter extends BaseWorkerPresenter<RedPacketDataPresenter.RedPacketDataView> {
	
	public RedPacketDataPresenter(RedPacketDataView view) {
		super(view);
	}
	
	@Override
	protected void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
		if (TextUtils.equals(intent.getAction(), "com.tallerel.sdk.RED_PACKET_WITHDRAW_BALANCE_CHANGE") && mView != null) {
			// Type 1 updates the available amount and type 2 the frozen amount. A missing type
			// reads as -1, and any value other than 1 or 2 is ignored.
			int type = intent.getIntExtra("type", -1);
			if (type == 1 || type == 2) {
				long totalMoney = intent.getLongExtra("totalMoney", -1);
				// A missing total defaults to -1 and is skipped, so a broadcast with type 2 but no
				// total changes nothing. The total is read as a long.
				if (totalMoney != -1) {
					if (type == 1) {
						mView.showAvailableAmount(totalMoney);
					} else {
						mView.showFrozenAmount(totalMoney);
					}
				}
			}
		}
	}
	
	@Override
	protected void setupActions(ArrayList<String> actions) {
		super.setupActions(actions);
		actions.add("com.tallerel.sdk.RED_PACKET_WITHDRAW_BALANCE_CHANGE");
	}
	
	public void loadRedPacketData() {
		mView.showLoading();
		HttpClient.execute(
				new HttpClient.RequestTask<RedPacketDataRequest>() {
					@Override
					protected RedPacketDataRequest doRequest() {
						return new RedPacketDataRequest().request();
					}
				},
				new HttpClient.ResponseCallback<RedPacketDataRequest>() {
					@Override
					protected void onFinish(RedPacketDataRequest redPacketDataRequest) {
						if (redPacketDataRequest.isSuccess()) {
							mView.showRedPacketData(redPacketDataRequest.getDataInfo());
						} else {
							mView.showError(redPacketDataRequest.getMessage());
						}
					}
				});

	}
	
	public interface RedPacketDataView {
		void showLoading();
		
		void showRedPacketData(RedPacketDataInfo dataInfo);
		
		void showAvailableAmount(long amount);
		
		void showFrozenAmount(long amount);
		
		void showError(String message);
	}
}
