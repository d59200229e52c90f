/*
 * Drives the red packet screen: loading the current info and claiming a packet. Each is one
 * HttpClient task whose doRequest builds the request and whose onFinish reports to the view. A
 * success with no info is shown as an error using the no_data string. Only one claim can be in
 * flight, enforced by an atomic flag that claimRedPacket sets before starting and onFinish clears
 * after telling the view the outcome.
 */
package com.tallerel.sdk.presenter;

import com.tallerel.framework.base.BasePresenter;
import com.tallerel.sdk.config.HttpClient;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.common.entity.OverlordRedPacketInfo;
import com.tallerel.sdk.net.request.OverlordRedPacketRequest;
import com.tallerel.sdk.net.request.RedPacketWalletRequest;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 土豪红包业务逻辑类。
 */
public class OverlordRedPacketPresenter extends BasePresenter<OverlordRedPacketPresenter.OverlordRedPacketView> {
    /**
     * True from the moment a claim starts until its onFinish has run, on success and failure
     * alike.
     */
    private AtomicBoolean requesting = new AtomicBoolean(false);

    public OverlordRedPacketPresenter(OverlordRedPacketView view) {
        super(view);
    }

    /**
     * 加载土豪信息
     */
    public void loadOverlordInfo() {
        mView.showLoading();
        HttpClient.execute(new HttpClient.RequestTask<OverlordRedPacketRequest>() {
            @Override
            protected OverlordRedPacketRequest doRequest() {
                return new OverlordRedPacketRequest().request();
            }
        }, new HttpClient.ResponseCallback<OverlordRedPacketRequest>() {
            @Override
            protected void onFinish(OverlordRedPacketRequest request) {
                if (request.isSuccess()) {
                    if (request.getOverlordInfo() != null) {
                        mView.showOverlordInfo(request.getOverlordInfo());
                    } else {
                        mView.showError(mContext.getString(ResourceIds.StringIds.no_data));
                    }
                } else {
                    mView.showError(request.getMessage());
                }
            }
        });
    }

    /**
     * 是否正在领取
     *
     * @return true：正在领取；false：没有在领取
     */
    public boolean isRequesting() {
        return requesting.get();
    }

    /**
     * 发起领取红包请求
     */
    public void claimRedPacket() {
        // compareAndSet lets only the first of several quick calls through. Later calls return
        // without touching the view until the flag clears.
        if (requesting.compareAndSet(false, true)) {
            mView.showClaimLoading();
            HttpClient.execute(new HttpClient.RequestTask<RedPacketWalletRequest>() {
                @Override
                protected RedPacketWalletRequest doRequest() {
                    return new RedPacketWalletRequest().request();
                }
            }, new HttpClient.ResponseCallback<RedPacketWalletRequest>() {
                @Override
                protected void onFinish(RedPacketWalletRequest request) {
                    if (request.isSuccess()) {
                        // The response's money value reaches the view as its total parameter.
                        mView.onClaimSuccess(request.getMoney(), request.getBazhuMoneyTotal(),
                                request.getLastWeekPoolStatus());
                    } else {
                        mView.onClaimFailed(request.getMessage());
                    }
                    // Cleared after the view callback, so isRequesting still reports true while
                    // onClaimSuccess or onClaimFailed runs.
                    requesting.compareAndSet(true, false);
                }
            });
        }
    }

    public interface OverlordRedPacketView {
        /**
         * 显示土豪信息
         *
         * @param info 红包信息
         */
        void showOverlordInfo(OverlordRedPacketInfo info);

        /**
         * 显示错误提示
         *
         * @param msg 错误信息
         */
        void showError(String msg);

        /**
         * 显示加载…
         */
        void showLoading();

        /**
         * 显示领取中loading
         */
        void showClaimLoading();

        /**
         * 红包领取成功
         */
        void onClaimSuccess(long total, long bazhuMoneyTotal, int lastWeekPoolState);

        /**
         * 领取失败
         */
        void onClaimFailed(String msg);
    }
}
