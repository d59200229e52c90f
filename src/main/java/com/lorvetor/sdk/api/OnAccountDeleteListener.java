/*
 * Receives the SDK's data Bundle when an account deletion succeeds; there is no failure callback.
 */
package com.lorvetor.sdk.api;

import android.os.Bundle;

/**
 * 账号删除回调.
 */
public interface OnAccountDeleteListener {
    void onSuccess(Bundle data);
}
