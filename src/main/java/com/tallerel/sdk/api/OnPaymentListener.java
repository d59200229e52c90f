/*
 * Payment listener with a no-op onPayFailed(message); subclasses must implement
 * onPayFailed(orderId, message).
 */
package com.tallerel.sdk.api;

public abstract class OnPaymentListener implements OnPayListener {

    @Override
    public void onPayFailed(String message) {
        // 自定义实现这个方法
    }

    public abstract void onPayFailed(String orderId, String message);
}
