/*
 * Maps the BaseReportSdk hooks onto BaiduAction events: init configures the library, register,
 * login and purchase are logged as named actions, and register, login success and payment are also
 * passed to reportSemInfo. The oaid is handed to BaiduAction as soon as it arrives.
 */
package com.lorvetor.sdk.third.sdk;

import android.app.Application;
import android.text.TextUtils;

import com.baidu.mobads.action.BaiduAction;
import com.lorvetor.sdk.third.base.BaseReportSdk;
import com.lorvetor.sdk.third.bean.ReporterInfo;

import java.math.BigDecimal;

import org.json.JSONObject;

public class BaiduSdk extends BaseReportSdk {
    public BaiduSdk(ReporterInfo reporterInfo, Application app, String channelId) {
        super(reporterInfo, app, channelId);
    }

    @Override
    public void init() {
        debug("init初始化统计");
        // The app id must be numeric, since Long.parseLong throws on anything else and nothing
        // here catches it.
        if (!TextUtils.isEmpty(mInfo.getAppId()) && !TextUtils.isEmpty(mInfo.getAppKey()) && mInfo.getIsUpload()>0){
            debug("进入==>初始化");
            BaiduAction.setPrintLog(true);
            BaiduAction.init(mApp,Long.parseLong(mInfo.getAppId()),mInfo.getAppKey());
            BaiduAction.setActivateInterval(mApp,7);
            BaiduAction.setPrivacyStatus(1);
        }
    }

    @Override
    public void register(String account) {
            debug("注册统计");
            // Logged without checking whether init ran; the account is not sent.
            BaiduAction.logAction("REGISTER");
            reportSemInfo(0,"reg");
    }

    @Override
    public void loginSuccess(String account) {
            debug("登录成功统计");
            try {
                JSONObject obj = new JSONObject();
                // Success and failure both use the LOGIN action and differ only in loginState.
                obj.put("loginState","success");
                BaiduAction.logAction("LOGIN",obj);
            } catch (Exception e) {
                e.printStackTrace();
                debug("登录成功统计，出现异常，e" + e.getMessage());
            }
            reportSemInfo(0,"login");
    }

    @Override
    public void loginFailed() {
        debug("登录失败统计");
        try {
            JSONObject obj = new JSONObject();
            obj.put("loginState","failed");
            BaiduAction.logAction("LOGIN", obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void paySuccess(String orderid, int money, int vitCoin, int productCount) {
        debug("支付成功统计");
        int fen = getReportMoney(orderid);
        BigDecimal paymentFen = new BigDecimal(fen);
        try {
            JSONObject baiduJson = new JSONObject();
            // The amount goes out unconverted in fen, so 650 stays 650, together with the product
            // count.
            baiduJson.put("purchase_money", paymentFen.intValue());
            baiduJson.put("goodsNum", productCount);
            BaiduAction.logAction("PURCHASE", baiduJson);
        } catch (Exception e) {
            e.printStackTrace();
            debug("百度支付上报异常，e=" + e.getMessage());
        }
        reportSemInfo(paymentFen.intValue(),"order");
    }

    @Override
    public void setOaid(String oaid) {
        debug("给渠道设置oaid=" + oaid);
        // Passed straight to BaiduAction rather than stored for init.
        BaiduAction.setOaid(oaid);
    }
}
