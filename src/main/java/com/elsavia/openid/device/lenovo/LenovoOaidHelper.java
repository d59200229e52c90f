/*
 * Binds the ZUI device id service and reads the OAID with a raw binder transaction. init only
 * starts the bind, and the binder arrives later on the connection callback. Callers must wait
 * until isConnected is true before calling getOaid. The connection stays bound, and a disconnect
 * clears the binder again.
 */
package com.elsavia.openid.device.lenovo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

/**
 * Binds Lenovo's (ZUI) device id service once and keeps the connection for later reads.
 */
public final class LenovoOaidHelper
{
    private static final String DESCRIPTOR = "com.zui.deviceidservice.IDeviceidInterface";
    /**
     * Volatile because the connection callbacks write it on the main thread while getOaid reads it
     * on the caller's thread.
     */
    private volatile IBinder binder;
    
    private final ServiceConnection connection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            binder = service;
        }
        
        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            binder = null;
        }
    };
    
    /**
     * Returns 1 when the bind was accepted, 0 otherwise.
     */
    public int init(Context context)
    {
        Intent intent = new Intent();
        intent.setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService");
        try
        {
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE))
            {
                return 1;
            }
            // When the bind is refused, the connection is unbound before returning 0.
            context.unbindService(connection);
            return 0;
        }
        catch (Throwable e)
        {
            return 0;
        }
    }
    
    public boolean isConnected()
    {
        return binder != null;
    }
    
    public String getOaid()
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken(DESCRIPTOR);
            // Transaction code 1 carries only the interface token. The reply holds an exception
            // header, then the id string. If the service is not connected, the binder is null and
            // the resulting exception is caught, so the method returns null.
            binder.transact(1, data, reply, 0);
            reply.readException();
            return reply.readString();
        }
        catch (Throwable e)
        {
            return null;
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }
}
