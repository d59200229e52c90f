/*
 * A receiver that logs each broadcast's action under the "broadcast" tag, writing "null" when
 * there is no action. Subclasses call super to keep this log.
 */
package com.tallerel.framework.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tallerel.framework.debug.LogUtil;

public class BaseBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d("broadcast", String.valueOf(intent.getAction()));
    }
}
