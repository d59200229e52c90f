/*
 * Connects the BaseReportSdk hooks to TurboAgent: init builds a TurboConfig from the reporter info
 * and channel, and the other methods report register, payment, role level and activity lifecycle.
 * The oaid is supplied through a proxy that reads the mOaid field, so setOaid may run before or
 * after init. Register, login success and payment are also passed to reportSemInfo.
 */
package com.lorvetor.sdk.third.sdk;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.lorvetor.sdk.api.RoleInfo;
import com.lorvetor.sdk.third.base.BaseReportSdk;
import com.lorvetor.sdk.third.bean.ReporterInfo;

import java.math.BigDecimal;

public class KuaishouSdk extends BaseReportSdk {
    /**
     * Stays null until setOaid runs; the proxy built in init returns it as is.
     */
    private String mOaid;
    public KuaishouSdk(ReporterInfo reporterInfo, Application app, String channelId) {
        super(reporterInfo, app, channelId);
    }

    @Override
    public void init() {
        debug("init初始化统计");
        if (!TextUtils.isEmpty(mInfo.getAppId()) && !TextUtils.isEmpty(mInfo.getAppKey()) && mInfo.getIsUpload()>0){
            debug("进入==>初始化");
            // Skipped unless app id, app key and an upload flag above zero are present; the app
            // key is given to the library as the app name.
            TurboConfig.TurboConfigBuilder builder = TurboConfig.TurboConfigBuilder.create(mApp)
                    .setAppId(mInfo.getAppId())
                    .setAppName(mInfo.getAppKey())
                    .setAppChannel(mChannelId)
                    .setEnableDebug(true)
                    .setOAIDProxy(new OAIDProxy() {
                        // Reads mOaid on each call rather than capturing it, so an id set after
                        // init is still returned.
                        @Override
                        public String getOAID() {
                            debug("获取mOaid=" + mOaid);
                            return mOaid;
                        }
                    });
            TurboConfig quickappConfig = builder.build();
            TurboAgent.init(quickappConfig);
        }
    }


    @Override
    public void register(String uid) {
        TurboAgent.onRegister();
        reportSemInfo(0,"reg");
        debug("注册统计");
    }

    @Override
    public void loginSuccess(String account) {
        // Only reportSemInfo is notified; TurboAgent gets no login event.
        reportSemInfo(0,"login");
    }

    @Override
    public void paySuccess(String orderid, int money, int vitCoin, int productCount) {
        debug("调用支付成功统计");

        int fen = getReportMoney(orderid);
        BigDecimal paymentFen = new BigDecimal(fen);
        // Exact division keeps fractions, so 650 fen is reported to onPay as 6.5.
        BigDecimal paymentYuan = paymentFen.divide(new BigDecimal(100));
        debug(String.format("上报支付成功统计->%s（元）",paymentYuan.doubleValue()));
        TurboAgent.onPay(paymentYuan.doubleValue());
        reportSemInfo(paymentFen.intValue(),"order");
    }

    @Override
    public void setOaid(String oaid) {
        debug("给渠道设置oaid=" + oaid);
        mOaid = oaid;
    }

    @Override
    public void onRoleInfoChange(RoleInfo roleInfo) {
        debug("用户信息变化统计");
        // A non-numeric level is logged and not reported; an empty or null
        // level is skipped.
        if (!TextUtils.isEmpty(roleInfo.getRoleLevel())){
            try {
                int level = Integer.parseInt(roleInfo.getRoleLevel());
                TurboAgent.onGameUpgradeRole(level);
            } catch (NumberFormatException e) {
                debug("角色等级无法解析: " + roleInfo.getRoleLevel());
            }
        }
    }

    @Override
    public void onCreate(final Activity activity) {
        // The lifecycle hooks call TurboAgent regardless of whether init's conditions were met.
        TurboAgent.onAppActive();
        debug("onCreate活跃上报");
    }

    @Override
    public void onResume(Activity activity) {
        TurboAgent.onPageResume(activity);
        debug("在onResume里调用了快手的TurboAgent.onPageResume()");
    }

    @Override
    public void onPause(final Activity activity) {
        TurboAgent.onPagePause(activity);
        debug("在onPause里调用了快手的TurboAgent.onPagePause()");
    }

}
