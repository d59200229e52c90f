/*
 * Reports a payment's outcome: success with an order id, failure with a message, or cancellation.
 */
package com.tallerel.sdk.api;

public interface OnPayListener {
    /**
     * 支付成功的回调
     */
    void onPaySuccess(String orderId);

    /**
     * 支付失败的回调
     */
    void onPayFailed(String message);

    /**
     * 支付取消的回调
     */
    void onPayCancel();
}
