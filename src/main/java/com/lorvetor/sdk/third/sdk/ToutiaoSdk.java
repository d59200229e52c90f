/*
 * Sends registration, login, purchase and level events to AppLog through GameReportHelper after
 * init builds an InitConfig from the app id and channel. Debug mode decides whether the library
 * logs, through a logger that writes to Log.i. Register, login success and paid orders are also
 * passed to reportSemInfo. setOaid registers a callback that stores the oaid AppLog obtains and
 * forwards it to TalleRelSDK's SdkConfig.
 */
package com.lorvetor.sdk.third.sdk;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.tallerel.sdk.api.SdkConfig;
import com.tallerel.sdk.api.TalleRelSDK;
import com.lorvetor.sdk.api.RoleInfo;
import com.lorvetor.sdk.third.base.BaseReportSdk;
import com.lorvetor.sdk.third.bean.ReporterInfo;

import java.math.BigDecimal;

public class ToutiaoSdk extends BaseReportSdk {
    /**
     * Null until the observer registered in setOaid receives a non-empty id.
     */
    public String toutiaoOaid;
    public ToutiaoSdk(ReporterInfo reporterInfo, Application app, String channelId) {
        super(reporterInfo, app, channelId);
    }

    @Override
    public void init() {
        debug("init初始化统计");
        // Unlike the other reporters, only the app id and upload flag are checked; no app key is
        // needed.
        if (!TextUtils.isEmpty(mInfo.getAppId()) && mInfo.getIsUpload()>0) {
            debug("进入==>初始化");
            InitConfig config = new InitConfig(mInfo.getAppId(), mChannelId);
            config.setUriConfig(0);
            config.setEnablePlay(true);
            config.setAbEnable(true);
            config.setAutoStart(true);
            // Library logging follows isDebug, and a custom logger is attached only in debug mode.
            config.setLogEnable(isDebug());

            if (isDebug()) {
                Log.i("ToutiaoSDK", "已开启调试模式，即将打印头条SDK日志");
                Log.i("ToutiaoSDK", "当前版本为" + AppLog.getSdkVersion());

                ILogger customLogger = new ILogger() {
                    @Override
                    public void log(String s, Throwable throwable) {
                        // The throwable, when present, is appended on a new line after the
                        // message.
                        String log = "s:" + s + (throwable != null ? ("\n" + "throwable:" + throwable.toString()) : "");
                        Log.i("ToutiaoSDK", log);
                    }
                };
                config.setLogger(customLogger);

            }else{
                Log.i("ToutiaoSDK", "未开启调试模式，不打印头条SDK日志");
            }

            AppLog.init(mApp, config);
        }
    }

    @Override
    public void register(String uid) {
        debug("注册统计");
        GameReportHelper.onEventRegister("official", true);
        reportSemInfo(0,"reg");
    }

    @Override
    public void loginSuccess(String account) {
        debug("登录成功统计");
        // The account is set as the user id before the login event so the event is attributed to
        // it.
        AppLog.setUserUniqueID(account);
        GameReportHelper.onEventLogin("official", true);
        reportSemInfo(0,"login");
    }

    @Override
    public void loginFailed() {
        debug("登录失败统计");
        GameReportHelper.onEventLogin("official", false);
    }

    @Override
    public void paySuccess(String orderid, int money, int vitCoin, int productCount) {
        debug("调用支付成功统计");
        int fen = getReportMoney(orderid);
        BigDecimal paymentFen = new BigDecimal(fen);
        // intValue truncates the yuan amount, so 650 fen is reported as 6 while reportSemInfo
        // still gets 650.
        BigDecimal paymentYuan = paymentFen.divide(new BigDecimal(100));
        debug(String.format("上报支付成功统计->%s（元）",paymentYuan.intValue()));
        GameReportHelper.onEventPurchase("goodsType", "goodsName", "goodsId",
                productCount, "official", "¥", true, paymentYuan.intValue());
        reportSemInfo(paymentFen.intValue(),"order");
    }

    @Override
    public void payFailed(String orderid, int money, int vitCoin, int productCount) {
        debug("调用支付失败统计");
        // Same conversion as paySuccess, but the purchase is flagged as failed and reportSemInfo
        // is not called.
        int fen = getReportMoney(orderid);
        BigDecimal paymentFen = new BigDecimal(fen);
        BigDecimal paymentYuan = paymentFen.divide(new BigDecimal(100));
        debug(String.format("上报支付失败统计->%s（元）",paymentYuan.intValue()));
        GameReportHelper.onEventPurchase("goodsType", "goodsName", "goodsId",
                productCount, "official", "¥", false, paymentYuan.intValue());
    }

    @Override
    public void onRoleInfoChange(RoleInfo roleInfo) {
        debug("用户信息变化统计");
        if (!TextUtils.isEmpty(roleInfo.getRoleLevel())){
            // A non-numeric level is logged and not reported.
            try {
                int level = Integer.parseInt(roleInfo.getRoleLevel());
                GameReportHelper.onEventUpdateLevel(level);
            } catch (NumberFormatException e) {
                debug("角色等级无法解析: " + roleInfo.getRoleLevel());
            }
        }
    }

    /**
     * Takes no argument, so it does not replace the base setOaid(String); the first log shows the
     * stored value, null until the callback has fired.
     */
    public void setOaid(){
        debug("setTouTiaoOaid,头条oaid=" + toutiaoOaid);
        debug("设置头条获取oaid的监听");
        AppLog.setOaidObserver(new IOaidObserver() {
            @Override
            public void onOaidLoaded(final Oaid oaid) {
                debug("头条oaid获取回调。toutiao oaid = " + oaid.id);
                // Empty ids are ignored, leaving any earlier value in place; the config is updated
                // only if TalleRelSDK returns one.
                if (!TextUtils.isEmpty(oaid.id)){
                    toutiaoOaid = oaid.id;
                    SdkConfig sdkConfig = TalleRelSDK.getSdkConfig();
                    if (sdkConfig != null) sdkConfig.setOaid(toutiaoOaid + "");
                }
            }
        });
    }

}
