/*
 * Callback interface notified once a logout has succeeded.
 */
package com.tallerel.sdk.api;

public interface OnLogoutListener {
    /**
     * 登出成功后的回调
     */
    void onLogoutSuccess();
}
