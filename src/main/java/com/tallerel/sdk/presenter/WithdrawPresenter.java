/*
 * Loads withdraw data for a type and submits a withdrawal, sending both requests through
 * HttpClient. submitWithdraw uses the requesting flag to block overlapping submissions. After a
 * successful transfer it updates the view and broadcasts the new total with its type, so
 * RedPacketDataPresenter can refresh its amounts. loadWithdrawData has no such guard, so repeated
 * calls each send their own request.
 */
package com.tallerel.sdk.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.tallerel.framework.base.BasePresenter;
import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.sdk.common.entity.WithdrawDataInfo;
import com.tallerel.sdk.config.HttpClient;
import com.tallerel.sdk.net.request.RedPacketTransferRequest;
import com.tallerel.sdk.net.request.WithdrawDataRequest;
import com.tallerel.sdk.util.ResourceIds;

import java.util.concurrent.atomic.AtomicBoolean;

public class WithdrawPresenter extends BasePresenter<WithdrawPresenter.WithdrawView> {

    /**
     * True from the start of a submission until its callback finishes. isRequesting exposes the
     * flag so the view can tell whether a submission is still pending.
     */
    private AtomicBoolean requesting = new AtomicBoolean(false);

    public WithdrawPresenter(WithdrawView view) {
        super(view);
    }

    public void loadWithdrawData(int type) {
        mView.showLoading();
        HttpClient.execute(
                new HttpClient.RequestTask<WithdrawDataRequest>() {
                    @Override
                    protected WithdrawDataRequest doRequest() {
                        return new WithdrawDataRequest().request(type);
                    }
                },
                new HttpClient.ResponseCallback<WithdrawDataRequest>() {
                    @Override
                    protected void onFinish(WithdrawDataRequest withdrawRequest) {
                        if (withdrawRequest.isSuccess()) {
                            // A success with no data is still shown as an error. The server
                            // message is used when present, otherwise the local empty-data string.
                            if (withdrawRequest.getWithdrawDataInfo() != null) {
                                mView.showWithdrawData(withdrawRequest.getWithdrawDataInfo());
                            } else {
                                mView.showError(!TextUtils.isEmpty(withdrawRequest.getMessage()) ?
                                        withdrawRequest.getMessage() :
                                        mContext.getString(ResourceIds.StringIds.withdrawDataEmptyTip));
                            }
                        } else {
                            mView.showError(withdrawRequest.getMessage());
                        }
                    }
                });

    }

    public void submitWithdraw(int type, long money) {
        // compareAndSet lets only one caller switch the flag from false to true. A call made while
        // a submission is pending returns without updating the view or sending a request.
        if (requesting.compareAndSet(false, true)) {
            mView.showSubmitting();
            HttpClient.execute(
                    new HttpClient.RequestTask<RedPacketTransferRequest>() {
                        @Override
                        protected RedPacketTransferRequest doRequest() {
                            return new RedPacketTransferRequest().request(type, money);
                        }
                    },
                    new HttpClient.ResponseCallback<RedPacketTransferRequest>() {
                        @Override
                        protected void onFinish(RedPacketTransferRequest transferRequest) {
                            if (transferRequest.isSuccess()) {
                                mView.showBalances(
                                        transferRequest.getTotalMoney(),
                                        transferRequest.getStatusText(),
                                        transferRequest.getStatusTip());
                                Intent broadcast = new Intent();
                                broadcast.setAction("com.tallerel.sdk.RED_PACKET_WITHDRAW_BALANCE_CHANGE");
                                // The receiver reads totalMoney with getLongExtra and type with
                                // getIntExtra. An extra stored as any other type would read back
                                // as the -1 default, and the update would be dropped.
                                broadcast.putExtra("totalMoney", transferRequest.getTotalMoney());
                                broadcast.putExtra("type", type);
                                BroadcastUtil.sendBroadcast(broadcast);
                            } else {
                                mView.onWithdrawFailed(transferRequest.getMessage());
                            }
                            // The flag is cleared after both the success and failure branches,
                            // which lets submitWithdraw send again. If the flag is already false,
                            // compareAndSet(true, false) leaves it unchanged.
                            requesting.compareAndSet(true, false);
                        }
                    });
        }
    }

    public boolean isRequesting() {
        return requesting.get();
    }

    public interface WithdrawView {
        void showLoading();

        void showWithdrawData(WithdrawDataInfo withdrawDataInfo);

        void showSubmitting();

        void showBalances(long totalMoney, String statusText, String statusTip);

        void showError(String message);

        void onWithdrawFailed(String message);
    }

}
