/*
 * Presenter that claims a red packet over HTTP, either by id alone or with an id and password, and
 * reports the outcome to its view. A shared atomic flag allows only one claim at a time across
 * both methods. A call made while a claim is pending is answered at once with an in-progress
 * error, and no request is sent. The caller's type value is passed back unchanged in every view
 * callback.
 */
package com.tallerel.sdk.presenter;

import com.tallerel.framework.base.BasePresenter;
import com.tallerel.sdk.common.entity.ReceiveRedPacketInfo;
import com.tallerel.sdk.config.HttpClient;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.net.request.ReceiveRedPacketRequest;

import java.util.concurrent.atomic.AtomicBoolean;

public class RedPacketPresenter extends BasePresenter<RedPacketPresenter.RedPacketView> {
    /**
     * Set on entry and cleared in the response callback. If no callback arrives, every later claim
     * is refused.
     */
    private AtomicBoolean requesting = new AtomicBoolean(false);

    public interface RedPacketView {
        /**
         * 获取红包成功
         *
         * @param info     红包信息
         * @param from      调用时传入的值，原样返回
         */
        void showReceiveSuccess(ReceiveRedPacketInfo info, int from);

        /**
         * 获取红包错误
         *
         * @param msg  错误信息
         * @param from 调用时传入的值，原样返回
         */
        void showReceiveError(String msg, int from);
    }

    public RedPacketPresenter(RedPacketView view) {
        super(view);
    }

    public void receiveRedPacket(final long packId, final int type) {
        // compareAndSet checks and sets in one atomic step, so two near-simultaneous calls cannot
        // both start a request.
        if (requesting.compareAndSet(false, true)) {
            HttpClient.RequestTask<ReceiveRedPacketRequest> task = new HttpClient.RequestTask<ReceiveRedPacketRequest>() {

                @Override
                protected ReceiveRedPacketRequest doRequest() {
                    return new ReceiveRedPacketRequest().receive(packId);
                }
            };

            HttpClient.execute(task, new HttpClient.ResponseCallback<ReceiveRedPacketRequest>() {
                @Override
                protected void onFinish(ReceiveRedPacketRequest ret) {
                    // The view is notified before the flag is cleared, so a new claim started from
                    // inside a view callback is still refused.
                    if (ret.isSuccess()) {
                        mView.showReceiveSuccess(ret.getReceiveInfo(), type);
                    } else {
                        mView.showReceiveError(ret.getMessage(), type);
                    }
                    requesting.compareAndSet(true, false);
                }
            });
        } else {
            // Reported through the error callback with the caller's type, so the view handles a
            // busy presenter like a failed claim.
            mView.showReceiveError(this.mContext.getString(ResourceIds.StringIds.requestInProgress), type);
        }
    }

    public void receiveRedPacketWithPassword(final long packId, final String password, final int type) {
        // Uses the same flag as receiveRedPacket, so a password claim is refused while a plain
        // claim is pending, and the reverse.
        if (requesting.compareAndSet(false, true)) {
            HttpClient.RequestTask<ReceiveRedPacketRequest> task = new HttpClient.RequestTask<ReceiveRedPacketRequest>() {

                @Override
                protected ReceiveRedPacketRequest doRequest() {
                    return new ReceiveRedPacketRequest().receiveWithCode(packId, password);
                }
            };

            HttpClient.execute(task, new HttpClient.ResponseCallback<ReceiveRedPacketRequest>() {
                @Override
                protected void onFinish(ReceiveRedPacketRequest ret) {
                    if (ret.isSuccess()) {
                        mView.showReceiveSuccess(ret.getReceiveInfo(), type);
                    } else {
                        mView.showReceiveError(ret.getMessage(), type);
                    }
                    requesting.compareAndSet(true, false);
                }
            });
        } else {
            mView.showReceiveError(this.mContext.getString(ResourceIds.StringIds.requestInProgress), type);
        }
    }
}
