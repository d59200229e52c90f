/*
 * Pages through live red-packet records for a list view and keeps the withdrawable balance shown
 * beside it. ListPresenter calls fetchPage for each page with a page number and cursor. Each
 * successful response also carries the anchor money, which is stored in balance and pushed to the
 * view through runOnUiThread. A balance-change broadcast can update the same field between pages,
 * so the view shows whichever value arrived last.
 */
package com.tallerel.sdk.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tallerel.sdk.common.base.ListPresenter;
import com.tallerel.sdk.common.entity.LiveRedPacketInfo;
import com.tallerel.sdk.common.entity.PageResult;
import com.tallerel.sdk.net.request.LiveRedPacketRequest;

import java.util.ArrayList;

public class LiveRedPacketPresenter extends ListPresenter<LiveRedPacketPresenter.LiveRedPacketView, LiveRedPacketInfo> {

    /**
     * Last known balance, set by both fetchPage and handleBroadcast. It stays 0 until either one
     * sets it.
     */
    private long balance;

    public LiveRedPacketPresenter(LiveRedPacketView view) {
        super(view);
    }

    @Override
    protected void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        if (TextUtils.equals(intent.getAction(), "com.tallerel.sdk.RED_PACKET_WITHDRAW_BALANCE_CHANGE")) {
            if (mView != null) {
                int type = intent.getIntExtra("type", -1);
                // Only type 3 carries a balance update. A missing totalMoney reads as -1 and is
                // ignored, so such a broadcast leaves the stored balance unchanged.
                if (type == 3) {
                    long totalMoney = intent.getLongExtra("totalMoney", -1);
                    if (totalMoney != -1) {
                        balance = totalMoney;
                        mView.showWithdrawBalance(totalMoney);
                    }
                }
            }
        }
    }

    @Override
    protected void setupActions(ArrayList<String> IntentFilterActions) {
        super.setupActions(IntentFilterActions);
        // Registering this action is what lets handleBroadcast receive balance-change broadcasts.
        IntentFilterActions.add("com.tallerel.sdk.RED_PACKET_WITHDRAW_BALANCE_CHANGE");
    }

    @Override
    protected PageResult<LiveRedPacketInfo> fetchPage(int page, String cursor) {
        LiveRedPacketRequest req = new LiveRedPacketRequest().requestLiveRedPacket(page, cursor, getPageSize());
        if (req != null && req.isSuccess()) {
            balance = req.getAnchorMoney();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mView.showWithdrawBalance(balance);
                }
            });

            // On success an empty PageResult is returned instead of null, since null is what this
            // method returns for a failed request.
            if (req.getResult() == null) {
                req.setResult(new PageResult<LiveRedPacketInfo>());
            }
            return req.getResult();
        } else {
            // On failure the previous balance is shown again so the view still gets a value, for
            // example 0 if no page has loaded yet.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mView.showWithdrawBalance(balance);
                }
            });
            return null;
        }
    }

    public interface LiveRedPacketView extends ListView<LiveRedPacketInfo> {
        void showWithdrawBalance(long balance);
    }
}
