/*
 * Reads the vivo OAID from a system content provider on a dedicated HandlerThread and caches it in
 * a volatile field. A caller's queryOaid posts a message carrying the id type, then waits on a
 * shared lock for up to two seconds while the worker thread queries the provider, stores the value
 * and notifies the lock. getOaid returns null unless a system property reports support, triggers a
 * query while no value is cached, and registers a change observer once so later provider changes
 * refresh the cache. One instance is shared per process through getInstance.
 */
package com.elsavia.openid.device.vivo;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.lang.reflect.Method;

public class VivoOaidHelper
{
    /**
     * Written by the worker thread and volatile, so the caller sees the new value once its wait
     * returns.
     */
    private volatile String oaid;
    /**
     * True only when the support property reads exactly "1"; it is set once, in the constructor.
     */
    public volatile boolean supported = false;
    private HandlerThread workThread;
    private Handler workHandler;
    private OaidChangeObserver observer;
    private Context context;        // ApplicationContext
    private IdProvider provider;
    
    /**
     * Pairs the wait in queryOaid with the notify on the worker thread.
     */
    private final Object lock = new Object();
    private static VivoOaidHelper instance = null;
    
    private VivoOaidHelper(Context context)
    {
        this.context = context;
        this.provider = new IdProvider(context);
        
        workThread = new HandlerThread("SqlWorkThread");
        workThread.start();
        workHandler = new Handler(workThread.getLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                // Only what code 11, the value queryOaid sends, is handled; other messages are
                // ignored.
                if (msg.what == 11)
                {
                    Bundle bundle = msg.getData();
                    int type = bundle.getInt("type");
                    
                    Uri uri = buildOaidUri(type);
                    Cursor cursor = provider.context.getContentResolver().query(uri, null, null, null, null);
                    String id = null;
                    if (cursor != null)
                    {
                        // Only the first row's value column is read; an empty cursor leaves id
                        // null, and for type 0 that null replaces any cached OAID.
                        if (cursor.moveToNext())
                        {
                            id = cursor.getString(cursor.getColumnIndex("value"));
                        }
                        cursor.close();
                    }
                    if (type == 0) // OAID
                    {
                        oaid = id;
                    }
                    
                    // Wakes the caller blocked in queryOaid; the caller holds lock from before
                    // sending until wait releases it, so this notify cannot run before the wait
                    // has begun.
                    synchronized (lock)
                    {
                        lock.notify();
                    }
                }
            }
        };
        
        supported = "1".equals(getSystemProperty("persist.sys.identifierid.supported", "0"));
    }
    
    /**
     * Double-checked creation: the first caller's application context is kept and contexts passed
     * later are ignored.
     */
    public static VivoOaidHelper getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (VivoOaidHelper.class)
            {
                if (instance == null)
                {
                    instance = new VivoOaidHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
    
    /**
     * Reads a value of android.os.SystemProperties through reflection.
     */
    private static String getSystemProperty(String key, String defaultValue) {
        // A reflection failure returns defaultValue, while a property that is unset comes back as
        // the "unknown" passed to invoke below.
        String value = defaultValue;
        try {
            Class<?> spClazz = Class.forName("android.os.SystemProperties");
            Method method = spClazz.getMethod("get", new Class[]{String.class, String.class});
            value = (String) method.invoke(spClazz, new Object[]{key, "unknown"});
        } catch (Exception e) {
        }
        return value;
    }
    
    private static Uri buildOaidUri(int type)
    {
        Uri uri = null;
        switch (type)
        {
            case 0: // OAID
                uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
                break;
            default:
        }
        return uri;
    }
    
    public final String getOaid()
    {
        if (!supported)
        {
            return null;
        }
        
        // With nothing cached, the caller blocks for up to two seconds in queryOaid; the observer
        // field keeps the change observer registered only once.
        if (oaid == null)
        {
            queryOaid(0);
            if (observer == null)
            {
                OaidChangeObserver newObserver = new OaidChangeObserver(this);
                // Passing true also reports changes on URIs below the OAID URI.
                context.getContentResolver().registerContentObserver(buildOaidUri(0), true, newObserver);
                observer = newObserver;
            }
        }
        return oaid;
    }
    
    public final void queryOaid(int type)
    {
        synchronized (lock)
        {
            Message msg = workHandler.obtainMessage();
            msg.what = 11;
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            msg.setData(bundle);
            workHandler.sendMessage(msg);
            try
            {
                // Returns on notify or after 2000 ms; on a timeout or an interrupt, which is
                // swallowed, the caller reads whatever oaid holds, possibly null.
                lock.wait(2000);
            }
            catch (InterruptedException ignore)
            {
            }
        }
    }
}
