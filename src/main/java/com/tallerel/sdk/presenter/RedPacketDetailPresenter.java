/*
 * Pages through the entries of one red packet, given by packetId, and keeps the packet's three
 * amounts, which every successful page also returns. fetchPage stores the amounts in volatile
 * fields, posts them to the view on the UI thread, and returns the page. On failure it posts the
 * last stored amounts and returns null. The getters expose the stored amounts to callers.
 */
package com.tallerel.sdk.presenter;

import com.tallerel.sdk.common.base.ListPresenter;
import com.tallerel.sdk.common.entity.PageResult;
import com.tallerel.sdk.common.entity.RedPacketDetailInfo;
import com.tallerel.sdk.net.request.RedPacketDetailRequest;

public class RedPacketDetailPresenter extends ListPresenter<RedPacketDetailPresenter.RedPacketDetailView, RedPacketDetailInfo> {

    private int packetId;
    /**
     * These fields are volatile because fetchPage writes them while the getters and the posted
     * Runnables read them from other threads.
     */
    private volatile long totalMoney;
    private volatile long remainMoney;
    private volatile long receivedMoney;

    public RedPacketDetailPresenter(RedPacketDetailView view, int packetId) {
        super(view);
        this.packetId = packetId;
    }

    public long getRemainMoney() {
        return remainMoney;
    }

    public long getTotalMoney() {
        return totalMoney;
    }

    @Override
    protected PageResult<RedPacketDetailInfo> fetchPage(int pageNum, String lastId) {
        RedPacketDetailRequest packetDetailRequest = new RedPacketDetailRequest().request(pageNum, lastId, getPageSize(), packetId);
        if (packetDetailRequest != null && packetDetailRequest.isSuccess()) {
            // The request's income, cash and balance amounts are stored as total, remaining and
            // received money, in that order.
            totalMoney = packetDetailRequest.getIncomeMoney();
            remainMoney = packetDetailRequest.getCashMoney();
            receivedMoney = packetDetailRequest.getBalanceMoney();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mView.showRedPacketAmounts(totalMoney, remainMoney, receivedMoney);
                }
            });
            // A successful response with no result is given an empty PageResult, so a successful
            // fetch never returns null. Null stays reserved for failure.
            if (packetDetailRequest.getResult() == null) {
                packetDetailRequest.setResult(new PageResult<>());
            }
            return packetDetailRequest.getResult();
        } else {
            // On failure the view still receives amounts: the values from the last successful
            // page, or 0 for each if no page has succeeded.
            runOnUiThread(() -> mView.showRedPacketAmounts(totalMoney, remainMoney, receivedMoney));
        }
        return null;
    }

    public long getReceivedMoney() {
        return receivedMoney;
    }

    public interface RedPacketDetailView extends ListPresenter.ListView<RedPacketDetailInfo> {
        void showRedPacketAmounts(long totalMoney, long remainMoney, long receivedMoney);
    }

}
