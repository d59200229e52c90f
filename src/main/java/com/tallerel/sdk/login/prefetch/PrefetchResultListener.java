/*
 * Folds QuickLogin's two prefetch callbacks into one onPrefetchResult call, passing an empty
 * string for whichever of mobile number or message the outcome lacks.
 */
package com.tallerel.sdk.login.prefetch;

import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;

/**
 * Reports the outcome of a mobile number prefetch through a single callback.
 */
public abstract class PrefetchResultListener extends QuickLoginPreMobileListener {
    @Override
    public void onGetMobileNumberError(String token, String message) {
        onPrefetchResult(false, token, "", message);
    }

    @Override
    public void onGetMobileNumberSuccess(String token, String mobileNumber) {
        onPrefetchResult(true, token, mobileNumber, "");
    }

    /**
     * success tells which of mobileNumber and message carries a value.
     */
    public abstract void onPrefetchResult(boolean success, String token, String mobileNumber, String message);
}
