package com.tallerel.sdk.base.pay.channel;

import com.tallerel.sdk.common.core.RemoteConfig;

import java.util.ArrayList;

/**
 * Which pay channels the server config offers. Coin pay has its own switch; WeChat and Alipay are
 * offered unless only coin pay is allowed, and, when the config gives a pay type order, only if
 * that order names them.
 */
public class PayChannelChecker {

    public static boolean isWechatEnabled() {
        return isListed("wechat");
    }

    public static boolean isAlipayEnabled() {
        return isListed("alipay");
    }

    public static boolean isCoinEnabled() {
        return RemoteConfig.getInstance().getCoinPayState() == 1;
    }

    private static boolean isListed(String channel) {
        if (RemoteConfig.getInstance().isOnlyCoinPay() == 1) {
            return false;
        }
        ArrayList<String> sort = RemoteConfig.getInstance().getPaytypeSort();
        return sort == null || sort.isEmpty() || sort.contains(channel);
    }
}
