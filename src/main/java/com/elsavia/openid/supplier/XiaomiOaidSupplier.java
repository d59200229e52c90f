/*
 * Returns the Xiaomi OAID through the static XiaomiOaidHelper, or null when the context is null or
 * the helper reports no support.
 */
package com.elsavia.openid.supplier;

import android.content.Context;

import com.elsavia.openid.device.xiaomi.XiaomiOaidHelper;

public final class XiaomiOaidSupplier implements OaidSupplier
{
    @Override
    public String getOaid(Context context)
    {
        if (context != null)
        {
            if (XiaomiOaidHelper.isSupported())
            {
                return XiaomiOaidHelper.getOaid(context);
            }
        }
        return null;
    }
}
