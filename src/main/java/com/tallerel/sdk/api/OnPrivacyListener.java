package com.tallerel.sdk.api;

public interface OnPrivacyListener {

    /**
     * 隐私条款click事件的通知
     * @param isUserAgree 用户是否同意
     */
    void onPrivacyClick(boolean isUserAgree);
}
