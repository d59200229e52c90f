/*
 * Answers whether payment and individual pay types are enabled: the global switch comes from
 * RemoteConfig, and each type's state comes from the list passed to setPayTypes.
 */
package com.tallerel.sdk.pay;

import com.tallerel.sdk.common.core.RemoteConfig;
import com.tallerel.sdk.common.pay.entity.PayTypeInfo;

import java.util.List;

public final class PayTypeHelper
{
    private static List<PayTypeInfo> payTypes;

    public static void setPayTypes(List<PayTypeInfo> payTypes)
    {
        PayTypeHelper.payTypes = payTypes;
    }

    public static boolean isPayEnabled()
    {
        return RemoteConfig.getInstance().getPaySwitch() == 1;
    }

    public static boolean isAltPayEnabled()
    {
        return isPayTypeEnabled(3) || isPayTypeEnabled(13);
    }

    /**
     * 支付方式是否启用
     *
     * @param payType 支付方式类型
     */
    public static boolean isPayTypeEnabled(int payType)
    {
        // Only the first entry with a matching type counts: with entries (3, state 0) then (3,
        // state 1), type 3 is disabled. A null or empty list also gives false.
        boolean flag = false;
        if (payTypes != null && payTypes.size() > 0)
        {
            for (PayTypeInfo payTypeInfo : payTypes)
            {
                if (payTypeInfo.getPayType() == payType)
                {
                    if (payTypeInfo.getState() == 1)
                    {
                        flag = true;
                    }
                    break;
                }
            }
        }

        return flag;
    }

    public static boolean isOtherPayEnabled()
    {
        return isPayTypeEnabled(2) || isPayTypeEnabled(12);
    }
}
