package com.elsavia.openid;

import android.content.Context;
import android.os.Build;

import com.elsavia.openid.supplier.HuaweiOaidSupplier;
import com.elsavia.openid.supplier.LenovoOaidSupplier;
import com.elsavia.openid.supplier.OaidSupplier;
import com.elsavia.openid.supplier.OppoOaidSupplier;
import com.elsavia.openid.supplier.VivoOaidSupplier;
import com.elsavia.openid.supplier.XiaomiOaidSupplier;

import java.util.Locale;

/**
 * Picks the OAID supplier of the device's maker. May block for seconds: call it off the main thread.
 */
public final class OpenIdHelper
{
    private static OaidSupplier supplier;
    
    /**
     * Returns null on a device whose maker has no supplier, or when the lookup fails.
     */
    public static String getOpenId(Context context)
    {
        OaidSupplier oaidSupplier = getSupplier(Build.MANUFACTURER);
        if (oaidSupplier == null)
        {
            return null;
        }
        try
        {
            return oaidSupplier.getOaid(context.getApplicationContext());
        }
        catch (Throwable e)
        {
            return null;
        }
    }
    
    // The supplier is kept, since the Lenovo one holds its service connection.
    static synchronized OaidSupplier getSupplier(String manufacturer)
    {
        if (supplier == null && manufacturer != null)
        {
            String maker = manufacturer.toLowerCase(Locale.ROOT);
            if (maker.equals("huawei") || maker.equals("honor"))
            {
                supplier = new HuaweiOaidSupplier();
            }
            else if (maker.equals("xiaomi") || maker.equals("redmi") || maker.equals("blackshark"))
            {
                supplier = new XiaomiOaidSupplier();
            }
            else if (maker.equals("oppo") || maker.equals("realme") || maker.equals("oneplus"))
            {
                supplier = new OppoOaidSupplier();
            }
            else if (maker.equals("vivo"))
            {
                supplier = new VivoOaidSupplier();
            }
            else if (maker.equals("lenovo") || maker.equals("motorola") || maker.equals("zuk"))
            {
                supplier = new LenovoOaidSupplier();
            }
        }
        return supplier;
    }
}
