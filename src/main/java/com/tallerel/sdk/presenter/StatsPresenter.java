/*
 * Queries wallet figures for a user, app code and order id, and shows them on a StatsView.
 * requestStats shows loading and packs the three values into one semicolon-joined string in
 * message 16. The background handler splits that string, calls WalletRequest.queryWallet, and
 * posts showStats or onStatsFailed. Either callback is skipped if the view is no longer alive.
 */
package com.tallerel.sdk.presenter;

import android.os.Message;

import com.tallerel.framework.base.BaseWorkerPresenter;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.net.request.WalletRequest;

public class StatsPresenter extends BaseWorkerPresenter<StatsPresenter.StatsView> {

    public StatsPresenter(StatsView view) {
        super(view);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case 16:
                if (msg != null && msg.obj instanceof String) {
                    // Indexes 0, 1 and 2 follow the order in which requestStats joined the values;
                    // the order id stays as text.
                    String[] statsObject = String.valueOf(msg.obj).split(";");
                    final String userId = statsObject[0];
                    final String appCode = statsObject[1];
                    final String orderId = statsObject[2];
                    WalletRequest walletRequest = new WalletRequest().queryWallet(userId, appCode, orderId);
                    // A final alias so the posted Runnables can capture the request.
                    final WalletRequest finalRequest = walletRequest;
                    if (walletRequest.isSuccess()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The success path checks that the view is still alive, as does
                                // the failure path below.
                                if (mView != null && AppUtil.isAlive(mView)) {
                                    mView.showStats(finalRequest.getState(), finalRequest.getTotal(),
                                            finalRequest.getMoney(), finalRequest.getCoin());
                                }
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mView != null && AppUtil.isAlive(mView)) {
                                    mView.onStatsFailed();
                                }
                            }
                        });
                    }
                }
            default:
                break;
        }
    }

    /**
     * 请求统计数据，参数以";"拼接后交给后台线程
     */
    public void requestStats(String userId, String appCode, int orderId) {
        mView.showLoading();
        final Message msg = obtainBackgroundMessage();
        msg.what = 16;
        // Concatenation turns the int into text: user u1, app code app and order id 42 become
        // "u1;app;42".
        msg.obj = userId + ";" + appCode + ";" + orderId;
        msg.sendToTarget();
    }

    public interface StatsView {
        /**
         * 展示统计数据
         */
        void showStats(int state, int total, int money, float amount);

        /**
         * 显示loading
         */
        void showLoading();

        /**
         * 统计失败
         */
        void onStatsFailed();
    }
}
