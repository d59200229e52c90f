/*
 * Forwards account, login, payment and lifecycle events from the BaseReportSdk hooks to the
 * QiLinTrans library, and mirrors register, login and order events to reportSemInfo. Calls depend
 * on shared state: setOaid must run before init for the id to reach QiLinTrans.init, register
 * builds the JSON that loginSuccess re-sends, and onResume records that it ran so a later init can
 * replay the resume.
 */
package com.lorvetor.sdk.third.sdk;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.iqiyi.qilin.trans.QiLinTrans;
import com.iqiyi.qilin.trans.TransParam;
import com.lorvetor.sdk.third.base.BaseReportSdk;
import com.lorvetor.sdk.third.bean.ReporterInfo;

import java.math.BigDecimal;

import org.json.JSONObject;

public class AiqiyiSdk extends BaseReportSdk {
    /**
     * Built by register; loginSuccess re-sends this same object, so login is not uploaded until
     * register has run on this instance.
     */
    private JSONObject mTransParams;
    private String mOaid;
    /**
     * Once set by onResume it is never cleared, so every later init also calls
     * QiLinTrans.onResume.
     */
    private boolean hasOnResumeDone = false;
    public AiqiyiSdk(ReporterInfo reporterInfo, Application app, String channelId) {
        super(reporterInfo, app, channelId);
        mTransParams = null;
    }

    @Override
    public void init() {
        // Without a non-empty app id and an upload flag above zero, init is skipped while the
        // other methods still call QiLinTrans.
        if (!TextUtils.isEmpty(mInfo.getAppId()) && mInfo.getIsUpload()>0){
            debug("进入==>初始化");
            QiLinTrans.setDebug(TransParam.LogLevel.LOG_DEBUG,false,"");
            // A null or empty oaid is passed as an empty string.
            QiLinTrans.init(mApp,mInfo.getAppId(),mChannelId,TextUtils.isEmpty(mOaid)? "" : mOaid);
            debug("爱奇艺统计已调用初始化,mOaid=" + mOaid);
            if (hasOnResumeDone) {
                QiLinTrans.onResume();
                debug("在爱奇艺初始化后调用了QiLinTrans.onResume()");
            }
        }
    }

    @Override
    public void register(String account) {
        super.register(account);
        try {
            // A new object replaces any earlier one, so a second register changes the account that
            // later login uploads carry.
            mTransParams = new JSONObject();
            mTransParams.put("account",account);
            mTransParams.put("extra", "success");
            QiLinTrans.uploadTrans("register", mTransParams);
            debug("爱奇艺注册统计");
        } catch (Exception e) {
            e.printStackTrace();
            debug("爱奇艺注册统计,出现异常：" + e.getMessage());
        }

        reportSemInfo(0,"reg");
    }

    @Override
    public void loginSuccess(String account) {
        if (mTransParams != null) {
            QiLinTrans.uploadTrans("login", mTransParams);
            debug("爱奇艺登录成功统计");
        } else {
            debug("爱奇艺登录成功统计失败，mTransParams为空");
        }
        reportSemInfo(0,"login");
    }

    @Override
    public void loginFailed() {
        try {
            JSONObject tansParams = new JSONObject();
            tansParams.put("extra", "failed");
            QiLinTrans.uploadTrans("login", tansParams);
            debug("爱奇艺登录失败统计");
        } catch (Exception e) {
            e.printStackTrace();
            debug("爱奇艺登录失败统计,出现异常：" + e.getMessage());
        }
    }

    @Override
    public void paySuccess(String orderid, int money, int vitCoin, int productCount) {
        int fen = getReportMoney(orderid);
        BigDecimal paymentFen = new BigDecimal(fen);
        // Dividing by 100 gives yuan exactly; intValue then truncates, so 650 fen is uploaded as 6
        // while reportSemInfo still gets 650.
        BigDecimal paymentYuan = paymentFen.divide(new BigDecimal(100));
        try {
            JSONObject tansParams = new JSONObject();
            tansParams.put("money", paymentYuan.intValue());
            QiLinTrans.uploadTrans("purchase", tansParams);
            debug("爱奇艺支付成功统计");
        } catch (Exception e) {
            e.printStackTrace();
            debug("爱奇艺支付成功统计,出现异常：" + e.getMessage());
        }
        reportSemInfo(paymentFen.intValue(),"order");
    }

    @Override
    public void setOaid(String oaid) {
        debug("给渠道设置oaid=" + oaid);
        mOaid = oaid;
    }

    @Override
    public void onResume(Activity activity) {
        hasOnResumeDone = true;
        QiLinTrans.onResume();
        debug("在onResume里调用了爱奇艺的QiLinTrans.onResume()");
    }

    @Override
    public void onDestroy(Activity activity) {
        QiLinTrans.onDestroy();
        debug("在onDestroy里调用了爱奇艺的QiLinTrans.onDestroy()");
    }
}
