/*
 * Returns the Lenovo OAID through a LenovoOaidHelper that is created and initialised once per
 * supplier, on the first call with a non-null context.
 */
package com.elsavia.openid.supplier;

import android.content.Context;

import com.elsavia.openid.device.lenovo.LenovoOaidHelper;

public final class LenovoOaidSupplier implements OaidSupplier
{
    private boolean initialized = false;
    private boolean bound = false;
    private LenovoOaidHelper helper;

    @Override
    public String getOaid(Context context)
    {
        if (context != null)
        {
            // initialize oaid helper
            if (!initialized)
            {
                helper = new LenovoOaidHelper();
                // Only an init result of 1 counts as bound; a failed init is not retried, so later
                // calls return null.
                bound = helper.init(context) == 1;
                initialized = true;
            }

            if (bound && helper.isConnected())
            {
                return helper.getOaid();
            }
        }
        return null;
    }
}
