/*
 * Delegates to the shared VivoOaidHelper and returns null for a null context or when the device
 * does not report support; both calls reach the same singleton.
 */
package com.elsavia.openid.supplier;

import android.content.Context;

import com.elsavia.openid.device.vivo.VivoOaidHelper;

public final class VivoOaidSupplier implements OaidSupplier
{
    @Override
    public String getOaid(Context context)
    {
        if (context != null)
        {
            if (VivoOaidHelper.getInstance(context).supported)
            {
                return VivoOaidHelper.getInstance(context).getOaid();
            }

        }
        return null;
    }
}
