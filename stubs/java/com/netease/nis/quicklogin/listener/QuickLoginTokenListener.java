// Stand-in for the NetEase Yidun one-click login SDK (not served): the token listener.
package com.netease.nis.quicklogin.listener;

public abstract class QuickLoginTokenListener {
    public abstract void onGetTokenSuccess(String token, String accessCode);

    public abstract void onGetTokenError(String token, String message);

    public void onCancelGetToken() {
    }
}
