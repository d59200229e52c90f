// Stand-in for the NetEase Yidun one-click login SDK (not served): the number-prefetch listener.
package com.netease.nis.quicklogin.listener;

public abstract class QuickLoginPreMobileListener {
    public abstract void onGetMobileNumberSuccess(String token, String mobileNumber);

    public abstract void onGetMobileNumberError(String token, String message);
}
