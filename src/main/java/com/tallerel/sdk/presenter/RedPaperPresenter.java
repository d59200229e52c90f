/*
 * Drives a red-paper screen with three operations, each an HttpClient request whose result goes to
 * RedPaperView: loading the balance summary, withdrawing a given red paper, and loading bind
 * details. A successful balance load or withdrawal broadcasts RED_PAPER_BALANCE_CHANGE with the
 * new amounts. This presenter also listens for that action, so its own view and any other
 * registered receiver get updateBalance from the same broadcast. A USER_INFO_CHANGED broadcast is
 * passed on as onUserInfoChanged. Each operation shows its own loading state before its request
 * starts.
 */
package com.tallerel.sdk.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tallerel.framework.base.BaseWorkerPresenter;
import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.config.HttpClient;
import com.tallerel.sdk.config.HttpClient.RequestTask;
import com.tallerel.sdk.config.HttpClient.ResponseCallback;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.net.request.MoneyRequest;
import com.tallerel.sdk.net.request.RedPacketSummaryRequest;
import com.tallerel.sdk.net.request.WxBindRequest;

import java.util.ArrayList;

public class RedPaperPresenter extends BaseWorkerPresenter<RedPaperPresenter.RedPaperView> {

    public RedPaperPresenter(RedPaperView view) {
        super(view);
    }

    @Override
    protected void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        if (TextUtils.equals(intent.getAction(), "com.tallerel.sdk.USER_INFO_CHANGED")) {
            mView.onUserInfoChanged();
        } else if (TextUtils.equals(intent.getAction(), "com.tallerel.sdk.RED_PAPER_BALANCE_CHANGE")) {
            if (mView != null && intent != null) {
                // A missing extra reads as -1. A withdrawal broadcast carries no bonusPool, so
                // updateBalance then receives -1 for it, meaning the value was not sent.
                int totalMoney = intent.getIntExtra("totalMoney", -1);
                int bonusPool = intent.getIntExtra("bonusPool", -1);
                mView.updateBalance(totalMoney, bonusPool);
            }
        }
    }

    @Override
    protected void setupActions(ArrayList<String> IntentFilterActions) {
        super.setupActions(IntentFilterActions);
        // Both actions must be registered here for handleBroadcast to see them.
        IntentFilterActions.add("com.tallerel.sdk.USER_INFO_CHANGED");
        IntentFilterActions.add("com.tallerel.sdk.RED_PAPER_BALANCE_CHANGE");
    }

    public void loadRedPaperBalance() {
        mView.showBalanceLoading();
        HttpClient.execute(new RequestTask<RedPacketSummaryRequest>() {
            @Override
            protected RedPacketSummaryRequest doRequest() {
                return new RedPacketSummaryRequest().request();
            }
        }, new ResponseCallback<RedPacketSummaryRequest>() {
            @Override
            protected void onFinish(RedPacketSummaryRequest result) {
                if (result != null && result.isSuccess()) {
                    // The summary is broadcast as well as shown, so every receiver of the action,
                    // including handleBroadcast here, gets updateBalance with the same totalMoney
                    // and bonusPool.
                    Intent intent = new Intent();
                    intent.setAction("com.tallerel.sdk.RED_PAPER_BALANCE_CHANGE");
                    intent.putExtra("totalMoney", result.getTotalMoney());
                    intent.putExtra("bonusPool", result.getBonusPool());
                    BroadcastUtil.sendBroadcast(intent);

                    mView.showRedPaperBalance(result);
                } else {
                    // A null result still ends in onBalanceFailed, only without a toast.
                    if (result != null) {
                        // The empty-string prefix turns a null message into the text null for the
                        // toast.
                        ToastUtil.show("" + result.getMessage());
                    }
                    mView.onBalanceFailed();
                }
            }
        });
    }

    public void withdrawRedPaper(final String redPaperId) {
        mView.showWithdrawLoading();
        HttpClient.execute(new RequestTask<MoneyRequest>() {
            @Override
            protected MoneyRequest doRequest() {
                return new MoneyRequest().sendMoney(redPaperId);
            }
        }, new ResponseCallback<MoneyRequest>() {
            @Override
            protected void onFinish(MoneyRequest result) {
                // Once AppUtil reports the view as no longer alive, a late response neither
                // broadcasts nor calls the view.
                if (!AppUtil.isAlive(mView)) {
                    return;
                }
                if (result.isSuccess()) {
                    Intent intent = new Intent();
                    intent.setAction("com.tallerel.sdk.RED_PAPER_BALANCE_CHANGE");
                    // Only totalMoney is sent, so receivers read bonusPool as -1.
                    intent.putExtra("totalMoney", result.getTotalMoney());
                    BroadcastUtil.sendBroadcast(intent);

                    mView.showRedPaperId(result.getButtonText());
                } else {
                    // Code 300001 goes to showWithdrawError with the server message and no toast.
                    // Any other failure shows a toast and calls onWithdrawFailed.
                    if (result.getCode() == 300001) {
                        mView.showWithdrawError(result.getMessage());
                    } else {
                        ToastUtil.show("" + result.getMessage());
                        mView.onWithdrawFailed();
                    }
                }
            }
        });
    }

    public void loadRedPaperDetail(final String redPaperId) {
        mView.showDetailLoading();
        HttpClient.execute(new RequestTask<WxBindRequest>() {
            @Override
            protected WxBindRequest doRequest() {
                // The bind code, title and tip from this request fill the wxAccount, sendTime and
                // money parameters of showRedPaperDetail, in that order.
                return new WxBindRequest().sendContent(redPaperId);
            }
        }, new ResponseCallback<WxBindRequest>() {
            @Override
            protected void onFinish(WxBindRequest result) {
                if (result.isSuccess()) {
                    mView.showRedPaperDetail(result.getBindCode(), result.getBindTitle(), result.getBindTip());
                } else {
                    ToastUtil.show(result.getMessage());
                    mView.onDetailFailed();
                }
            }
        });
    }

    public interface RedPaperView {

        void showBalanceLoading();

        void updateBalance(int totalMoney, int bonusPool);

        void showRedPaperBalance(RedPacketSummaryRequest loader);

        void onBalanceFailed();

        void showWithdrawLoading();

        void showRedPaperId(String id);

        void onWithdrawFailed();

        void showWithdrawError(String msg);

        void showDetailLoading();

        void showRedPaperDetail(String wxAccount, String sendTime, String money);

        void onDetailFailed();

        void onUserInfoChanged();
    }
}
