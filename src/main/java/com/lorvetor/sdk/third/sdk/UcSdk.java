/*
 * Forwards the game's lifecycle events (init, register, login, payment, level change and exit) to
 * the Gism analytics SDK. The register, login success and pay success events also go to the base
 * class's reportSemInfo. init must run first, because it is the only method that configures
 * GismSDK. The other methods call GismSDK without checking that init ran or that its guard passed.
 * Payment amounts come from getReportMoney(orderId), not from the moneyYuan/moneyFen parameters.
 */
package com.lorvetor.sdk.third.sdk;

import android.app.Application;
import android.text.TextUtils;

import com.elsavia.sdk.GismConfig;
import com.elsavia.sdk.GismEventBuilder;
import com.elsavia.sdk.GismSDK;
import com.elsavia.sdk.GismSDKUtil;
import com.lorvetor.sdk.api.RoleInfo;
import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.third.base.BaseReportSdk;
import com.lorvetor.sdk.third.bean.ReporterInfo;

import java.math.BigDecimal;

public class UcSdk extends BaseReportSdk {
    public UcSdk(ReporterInfo info, Application app, String channelId) {
        super(info, app, channelId);
    }

    @Override
    public void init() {
        debug("init初始化统计");
        // Nothing is initialized or reported at launch unless the app id and key are both
        // non-empty and getIsUpload() is positive.
        if (!TextUtils.isEmpty(mInfo.getAppId()) && !TextUtils.isEmpty(mInfo.getAppKey()) && mInfo.getIsUpload()>0) {
            debug("进入==>初始化");
            // GismSDKUtil.isInit() keeps a repeated init call from configuring the SDK twice, but
            // each call that passes the guard still schedules another launch event.
            if (!GismSDKUtil.isInit()) {
                GismConfig config = GismConfig.newBuilder(mApp)
                        .appID(mInfo.getAppId())
                        .appName(mInfo.getAppKey())
                        .appChannel(mChannelId)
                        .build();
                GismSDK.init(config);
            }
            // The launch event is posted to the UI thread 5000 ms after init rather than sent at
            // once.
            AbsSDKPlugin.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    GismSDK.onLaunchApp();
                }
            }, 5000);
        }

    }

    @Override
    public void register(String userId) {
        debug("注册统计");
        GismSDK.onEvent(GismEventBuilder.onRegisterEvent().isRegisterSuccess(true).registerType("official").build());
        // Registration and login report an amount of 0 to reportSemInfo, with "reg" and "login" as
        // the type.
        reportSemInfo(0, "reg");
    }

    @Override
    public void loginSuccess(String userId) {
        debug("登录成功统计");
        GismSDK.onEvent(GismEventBuilder.onCustomEvent().action("loginsuccess").putKeyValue("logintype", "official").build());
        reportSemInfo(0, "login");
    }

    @Override
    public void loginFailed() {
        debug("登录失败统计");
        GismSDK.onEvent(GismEventBuilder.onCustomEvent().action("loginfailed").putKeyValue("logintype", "official").build());
    }

    @Override
    public void paySuccess(String orderId, int moneyYuan, int moneyFen, int goodsNum) {
        debug("支付成功统计");
        int reportMoney = getReportMoney(orderId);
        BigDecimal bigMoneyFen = new BigDecimal(reportMoney);
        // Dividing by 100 is always exact for BigDecimal, so divide cannot throw here; a reported
        // value of 1999 becomes 19.99 yuan.
        BigDecimal bigMoneyYuan = bigMoneyFen.divide(new BigDecimal(100));
        debug(String.format("上报UC支付成功统计->%s（元）", bigMoneyYuan.floatValue()));
        // contentNum falls back to 1 when goodsNum is 0 or negative.
        GismSDK.onEvent(GismEventBuilder.onPayEvent().isPaySuccess(true).payAmount(bigMoneyYuan.floatValue()).contentNum(goodsNum > 0 ? goodsNum : 1).moneyType("¥").build());
        // reportSemInfo gets the undivided integer amount, e.g. 1999 rather than 19.99.
        reportSemInfo(bigMoneyFen.intValue(), "order");
    }

    @Override
    public void payFailed(String orderId, int moneyYuan, int moneyFen, int goodsNum) {
        debug("支付失败统计");
        int reportMoney = getReportMoney(orderId);
        BigDecimal bigMoneyFen = new BigDecimal(reportMoney);
        BigDecimal bigMoneyYuan = bigMoneyFen.divide(new BigDecimal(100));
        debug(String.format("上报UC支付失败统计->%s（元）", bigMoneyYuan.floatValue()));
        // Unlike paySuccess, a failed payment is sent only to GismSDK and is not passed to
        // reportSemInfo.
        GismSDK.onEvent(GismEventBuilder.onPayEvent().isPaySuccess(false).payAmount(bigMoneyYuan.floatValue()).contentNum(goodsNum > 0 ? goodsNum : 1).moneyType("¥").build());
    }

    @Override
    public void onRoleInfoChange(RoleInfo roleInfo) {
        debug("用户信息变化统计");
        // parseInt throws NumberFormatException for a non-numeric level; such a level is not
        // reported.
        if (!TextUtils.isEmpty(roleInfo.getRoleLevel())) {//等级变化了
            try {
                int level = Integer.parseInt(roleInfo.getRoleLevel());
                GismSDK.onEvent(GismEventBuilder.onUpgradeEvent().level(level).build());//提交升级
            } catch (NumberFormatException e) {
                debug("等级非数字，不上报: " + roleInfo.getRoleLevel());
            }
        }
    }

    @Override
    public void exit() {
        debug("exit统计");
        GismSDK.onExitApp();
    }
}
