/*
 * Returns the OPPO OAID from the static OppoOaidHelper, initialising it on the first call with a
 * non-null context and checking support on every call.
 */
package com.elsavia.openid.supplier;

import android.content.Context;

import com.elsavia.openid.device.oppo.OppoOaidHelper;

public final class OppoOaidSupplier implements OaidSupplier
{
    private boolean initialized = false;

    @Override
    public String getOaid(Context context)
    {
        if (context != null)
        {
            // initialize oaid helper
            if (!initialized)
            {
                // The flag belongs to this supplier instance, while the helper it guards is
                // static.
                OppoOaidHelper.init(context);
                initialized = true;
            }

            if (OppoOaidHelper.isSupported())
            {
                return OppoOaidHelper.getOaid(context);
            }
        }
        return null;
    }
}
