package com.elsavia.openid.supplier;

import android.content.Context;

/**
 * Reads the OAID from one vendor's id service; null when the service does not answer.
 */
public interface OaidSupplier
{
    String getOaid(Context context);
}
