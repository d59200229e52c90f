/*
 * Validates a payment request, turns its pay type into a channel code and opens PayOrderActivity
 * for a result with request code 16. The amount, PayInfo and channel are kept in static fields and
 * read back through the getters, and each successful launch overwrites them. orderId is set and
 * read separately, and launch leaves it untouched.
 */
package com.tallerel.sdk.pay;

import android.app.Activity;
import android.content.Intent;

import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.api.PayInfo;
import com.tallerel.sdk.util.DeviceInfo;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.common.pay.activity.PayOrderActivity;

public class PayLauncher
{
    private static int payAmount;
    private static int payChannel;
    private static PayInfo payInfo;

    private static String orderId;

    public static void setPayChannel(int payChannel)
    {
        PayLauncher.payChannel = payChannel;
    }

    public static PayInfo getPayInfo()
    {
        return PayLauncher.payInfo;
    }

    public static int getPayAmount()
    {
        return PayLauncher.payAmount;
    }

    public static int getPayChannel()
    {
        return payChannel;
    }

    public static String getOrderId()
    {
        return orderId;
    }

    public static void setOrderId(String orderId)
    {
        PayLauncher.orderId = orderId;
    }

    public static boolean launch(Activity activity, int payType, int publicMoney, PayInfo payInfo)
    {
        // Only -1 counts as missing for payType and publicMoney; other negative values pass.
        if (payType == -1 || publicMoney == -1 || payInfo == null)
        {
            ToastUtil.show(ResourceIds.StringIds.pay_param_error);
            return false;
        }

        // Returns false without a message while a payment is already in progress.
        if (PayOrderActivity.isPaying)
        {
            return false;
        }

        // Mapping: 32 gives channel 2, 33 gives 3 once the required package is found, and 34 gives
        // 99999; any other type shows a message and is rejected.
        int channel;
        if (payType == 32)
        {
            channel = 2;
        }
        else if (payType == 33) // 微信支付
        {
            if (!DeviceInfo.isPackageInstalled("com.tencent.mm"))
            {
                ToastUtil.show(ResourceIds.StringIds.wx_not_installed);
                return false;
            }
            channel = 3;
        }
        else if (payType == 34)
        {
            channel = 99999;
        }
        else
        {
            ToastUtil.show(ResourceIds.StringIds.pay_type_not_supported);
            return false;
        }

        payChannel = channel;
        PayLauncher.payAmount = publicMoney;
        PayLauncher.payInfo = payInfo;
        activity.startActivityForResult(new Intent(activity, PayOrderActivity.class), 16);
        return true;
    }
}
