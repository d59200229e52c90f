package com.elsavia.sdk;

import com.elsavia.service.GismService;

/**
 * util for {@link GismService}.
 */
public class GismSDKUtil
{
    /**
     * whether SDK initialized successful.
     *
     * @return true means initialized.
     */
    public static boolean isInit() {
        return GismService.initialized;
    }
}
