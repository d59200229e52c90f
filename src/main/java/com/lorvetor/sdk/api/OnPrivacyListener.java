/*
 * Reports whether the player accepted the privacy terms; overriding the default method can end the
 * process when the player refuses.
 */
package com.lorvetor.sdk.api;

/**
 * 隐私协议结果回调.
 */
public interface OnPrivacyListener {
    void onResult(boolean agreed);

    /**
     * @return true时玩家拒绝协议后结束进程; 默认不结束.
     */
    default boolean killProcessAfterDisagree() {
        return false;
    }
}
