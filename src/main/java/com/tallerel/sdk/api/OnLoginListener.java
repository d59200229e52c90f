package com.tallerel.sdk.api;

public interface OnLoginListener {
    /**
     * 登录成功的回调
     * @param openId 用户标识
     * @param token 登录凭证
     * @param isNew 1 新用户
     */
    void onLoginSuccess(String openId, String token, int isNew);

    /**
     * 登录失败的回调
     */
    void onLoginFailed(String message);
}
