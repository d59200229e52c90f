/*
 * Reports register, order, purchase and app-start events to GDTAction, routing each through
 * gdtLogAction, which chooses the overload with or without a JSON payload. Register, login success
 * and payment are also passed to reportSemInfo; login success goes only there. init must find an
 * app id, key and upload flag above zero, or GDTAction.init is skipped.
 */
package com.lorvetor.sdk.third.sdk;

import android.app.Application;
import android.text.TextUtils;

import com.qq.gdt.action.GDTAction;
import com.lorvetor.sdk.third.base.BaseReportSdk;
import com.lorvetor.sdk.third.bean.ReporterInfo;

import java.math.BigDecimal;

import org.json.JSONObject;

public class GdtSdk extends BaseReportSdk {
    public GdtSdk(ReporterInfo reporterInfo, Application app, String channelId) {
        super(reporterInfo, app, channelId);
    }

    @Override
    public void init() {
        debug("init初始化统计");
        if (!TextUtils.isEmpty(mInfo.getAppId()) && !TextUtils.isEmpty(mInfo.getAppKey()) && mInfo.getIsUpload()>0){
            debug("进入==>初始化");
            GDTAction.init(mApp,mInfo.getAppId(),mInfo.getAppKey());
            debug("初始化成功");
        } else {
            debug("初始化失败，参数空");
        }
    }

    @Override
    public void register(String uid) {
            debug("注册统计");
            // A null payload makes gdtLogAction use the one-argument logAction.
            gdtLogAction("REGISTER", null);

            reportSemInfo(0,"reg");
    }

    @Override
    public void loginSuccess(String account) {
        debug("登录成功统计");
        // Only reportSemInfo is notified; nothing is sent to GDTAction for a login.
        reportSemInfo(0,"login");
    }

    /**
     * 下单
     */
    @Override
    public void payOder() {
        debug("下单统计");
        gdtLogAction("COMPLETE_ORDER",null);
    }

    @Override
    public void paySuccess(String orderid, int money, int vitCoin, int productCount) {
        debug("支付成功统计");
        int fen = getReportMoney(orderid);
        BigDecimal paymentFen = new BigDecimal(fen);
        try {
            JSONObject obj = new JSONObject();
            // The value is sent in fen, e.g. 650 stays 650.
            obj.put("value", paymentFen.intValue());
            gdtLogAction("PURCHASE",obj);
        } catch (Exception e) {
            debug("异常=" + e.getMessage());
        }
        reportSemInfo(paymentFen.intValue(),"order");
    }

    /**
     * With the flag set, START_APP carries the two fixed fields below; otherwise it is sent bare.
     */
    public void gdtStartAppLog(boolean isSecondDateOpenApp) {
        try {
            if (isSecondDateOpenApp) {
                JSONObject obj = new JSONObject();
                obj.put("length_of_stay", 1);
                obj.put("claim_type", 4);
                gdtLogAction("START_APP",obj);
            } else {
                gdtLogAction("START_APP",null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Logs the call, then sends the action with the payload only when one is given, so callers
     * pass null for events without extra data.
     */
    public void gdtLogAction(String actionType, JSONObject jsonObj) {
        debug( "actionType=" + actionType + ",jsonObj=" + jsonObj);

        if (jsonObj == null) {
            GDTAction.logAction(actionType);
        } else {
            GDTAction.logAction(actionType,jsonObj);
        }

    }
}
