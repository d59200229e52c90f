package com.elsavia.openid.device.vivo;

import android.content.Context;

/**
 * The context whose resolver reads vivo's id content provider.
 */
final class IdProvider
{
    final Context context;
    
    IdProvider(Context context)
    {
        this.context = context;
    }
}
