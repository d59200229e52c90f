/*
 * Passes the binder from the bind callback to a thread that blocks on the queue until the service
 * connects.
 */
package com.elsavia.openid.device.huawei;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Hands the bound service's binder to the thread waiting on binderQueue.
 */
public final class HuaweiServiceConnection implements ServiceConnection
{
    public boolean retrieved = false;
    /**
     * The queue has capacity one, so offer drops any binder after the first one and never blocks
     * the callback.
     */
    public final BlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
    
    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
        binderQueue.offer(service);
    }
    
    @Override
    public void onServiceDisconnected(ComponentName name)
    {
    }
}
