/*
 * Reads the OAID from OPPO's HeyTap open id service. init records whether the service package is
 * installed, and isSupported reports that result. Each getOaid call binds a new connection and
 * waits up to five seconds for the binder. It then sends the caller's package name, certificate
 * SHA-1 and the requested id type in one transaction. The finally block unbinds before the method
 * returns.
 */
package com.elsavia.openid.device.oppo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Parcel;

import java.security.MessageDigest;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * OPPO's (HeyTap) open id service: the caller is identified by package name and signing
 * certificate SHA-1.
 */
public final class OppoOaidHelper
{
    private static final String SERVICE_PACKAGE = "com.heytap.openid";
    /**
     * Volatile because init writes it and isSupported may read it on another thread. It stays
     * false until init has run.
     */
    private static volatile boolean supported = false;
    
    public static void init(Context context)
    {
        try
        {
            // getPackageInfo throws when the package is absent, so the catch marks the service
            // unsupported.
            context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
            supported = true;
        }
        catch (Throwable e)
        {
            supported = false;
        }
    }
    
    public static boolean isSupported()
    {
        return supported;
    }
    
    public static String getOaid(Context context)
    {
        // The connection callback runs on the main thread. Calling getOaid on the main thread
        // would therefore block the callback, and the poll would wait out its full five seconds.
        final BlockingQueue<IBinder> queue = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection()
        {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service)
            {
                queue.offer(service);
            }
            
            @Override
            public void onServiceDisconnected(ComponentName name)
            {
            }
        };
        Intent intent = new Intent("action.com.heytap.openid.OPEN_ID_SERVICE");
        intent.setComponent(new ComponentName(SERVICE_PACKAGE, "com.heytap.openid.IdentifyService"));
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE))
        {
            context.unbindService(connection);
            return null;
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            // Returns null if no binder arrives within five seconds. Even then, the finally block
            // still recycles both parcels and unbinds.
            IBinder binder = queue.poll(5L, TimeUnit.SECONDS);
            if (binder == null)
            {
                return null;
            }
            data.writeInterfaceToken("com.heytap.openid.IOpenID");
            data.writeString(context.getPackageName());
            data.writeString(signatureSha1(context));
            // This is the id type requested. The reply is read as an exception header followed by
            // the id string.
            data.writeString("OUID");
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
            context.unbindService(connection);
        }
    }
    
    /**
     * Returns lowercase hex of the SHA-1 of the first signing certificate, two digits per byte
     * (byte 0x0a becomes "0a"), so 40 characters in all.
     */
    private static String signatureSha1(Context context) throws Exception
    {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        byte[] digest = MessageDigest.getInstance("SHA1").digest(info.signatures[0].toByteArray());
        StringBuilder sb = new StringBuilder();
        for (byte b : digest)
        {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
