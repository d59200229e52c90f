/*
 * Reads the OAID from MIUI's id provider through reflection. The provider class is looked up once,
 * when this helper class loads.
 */
package com.elsavia.openid.device.xiaomi;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * MIUI's id provider, com.android.id.impl.IdProviderImpl, present only on Xiaomi system images.
 */
public final class XiaomiOaidHelper
{
    private static Class<?> providerClass;
    
    /**
     * If the class is missing, providerClass stays null and isSupported returns false.
     */
    static
    {
        try
        {
            providerClass = Class.forName("com.android.id.impl.IdProviderImpl");
        }
        catch (Throwable ignore)
        {
        }
    }
    
    public static boolean isSupported()
    {
        return providerClass != null;
    }
    
    public static String getOaid(Context context)
    {
        try
        {
            // Without the class this throws, and the catch returns null. Each call creates a new
            // provider instance.
            Method method = providerClass.getMethod("getOAID", Context.class);
            return (String) method.invoke(providerClass.newInstance(), context);
        }
        catch (Throwable e)
        {
            return null;
        }
    }
}
