/*
 * Base of the payment presenters: it keeps the hosting activity and the created order and requires
 * a start method that begins the payment. PayView is the set of callbacks the presenters report
 * to, and PayOrderActivity implements it.
 */
package com.tallerel.sdk.common.pay.presenter;

import android.app.Activity;

import com.tallerel.framework.base.BaseWorkerPresenter;
import com.tallerel.sdk.net.request.CreateOrderRequest;

public abstract class BasePayPresenter<V> extends BaseWorkerPresenter<V> {
    protected Activity activity;
    /**
     * Null for CreateOrderPresenter, which builds its order itself.
     */
    protected CreateOrderRequest payInfo;

    public BasePayPresenter(V view, Activity activity, CreateOrderRequest request) {
        super(view);
        this.activity = activity;
        this.payInfo = request;
    }

    public abstract void start();

    public interface PayView {
        void hideLoading();
        void showLoading();
        void onPaySuccess();
        void onPayClosed();
        void onPayCancel();        /*用户取消支付*/
        void onPayFailed(String errMsg);
    }
}
