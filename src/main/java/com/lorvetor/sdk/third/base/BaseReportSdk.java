/*
 * Base for channel reporting SDKs. Its lifecycle, account and role callbacks are empty hooks. The
 * payment path uses synchronous TalleRelSDK queries to decide whether each result is reported now,
 * queued or dropped. onPrePaySuccess and onPrePayFailed are the entry points: they call paySuccess
 * or payFailed, which subclasses fill in, either at once or later through payAllReport. Queued
 * orders live in mDelayReportList and deferred reports run on a main-looper Handler; logoutSuccess
 * empties both. mInfo and mChannelId are static, so each new instance replaces them for all
 * instances.
 */
package com.lorvetor.sdk.third.base;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tallerel.sdk.api.TalleRelSDK;
import com.lorvetor.sdk.api.RoleInfo;
import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.third.bean.DelayReportOrderInfo;
import com.lorvetor.sdk.third.bean.ReporterInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

public class BaseReportSdk implements BaseReportSdkImpl {
    /**
     * The static debug method reads the channel name from here, so it needs mInfo to be set by a
     * constructor first.
     */
    public static ReporterInfo mInfo;
    public static String mChannelId;
    public Application mApp;
    private boolean mIsDebug;
    /**
     * Orders waiting to be reported; addDelayReport creates the list on first use, so it is null
     * until the first order is queued.
     */
    protected List<DelayReportOrderInfo> mDelayReportList;
    /**
     * Bound to the main looper, so every delayed report runs on the main thread.
     */
    private final Handler mHandler;

    public BaseReportSdk(ReporterInfo info, Application app, String packageChannelId) {
        mInfo = info;
        mApp = app;
        mChannelId = packageChannelId;
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void init() {

    }

    @Override
    public void register(String accountId) {

    }

    @Override
    public void loginSuccess(String accountId) {

    }

    @Override
    public void loginFailed() {
    }

    @Override
    public void logoutSuccess() {
        // Cancelling posted tasks and then emptying the queue means neither scheduled nor queued
        // orders are reported after logout.
        clearDelayTask();
        clearDelayReport();
    }

    @Override
    public void payOder() {

    }

    @Override
    public void onPrePaySuccess(String orderId, int moneyYuan, int moneyFen, int goodsNum) {
        // Each check is a synchronous TalleRelSDK call, and an empty orderId is sent with no
        // parameters.
        if (isPayReport(orderId)) {
            // With the delay flag set, the order only waits in the queue and goes out with the
            // next payAllReport flush.
            if (isDelayPayReport(orderId)) {
                // 订单放在延时上报集合
                DelayReportOrderInfo info = new DelayReportOrderInfo.Builder()
                        .success(true)
                        .orderId(orderId)
                        .moneyYuan(moneyYuan)
                        .moneyFen(moneyFen)
                        .goodsNum(goodsNum)
                        .build();
                addDelayReport(info);
            } else {
                // If the delay flag is off but older orders are still queued, this order is
                // appended and the whole queue is flushed. Reports then keep arrival order instead
                // of this one jumping ahead.
                if (mDelayReportList == null || mDelayReportList.size() <= 0) {
                    paySuccess(orderId, moneyYuan, moneyFen, goodsNum);
                } else {
                    // 订单放在延时上报集合
                    DelayReportOrderInfo info = new DelayReportOrderInfo.Builder()
                            .success(true)
                            .orderId(orderId)
                            .moneyYuan(moneyYuan)
                            .moneyFen(moneyFen)
                            .goodsNum(goodsNum)
                            .build();
                    addDelayReport(info);
                    payAllReport();
                }
            }
        }
    }

    @Override
    public void paySuccess(String orderId, int moneyYuan, int moneyFen, int goodsNum) {

    }

    @Override
    public void onPrePayFailed(String orderId, int moneyYuan, int moneyFen, int goodsNum) {
        // Mirrors onPrePaySuccess with the success flag false, so failed and successful orders
        // share one queue and one reporting order.
        if (isPayReport(orderId)) {
            if (isDelayPayReport(orderId)) {
                // 订单放在延时上报集合
                DelayReportOrderInfo info = new DelayReportOrderInfo.Builder()
                        .success(false)
                        .orderId(orderId)
                        .moneyYuan(moneyYuan)
                        .moneyFen(moneyFen)
                        .goodsNum(goodsNum)
                        .build();
                addDelayReport(info);
            } else {
                if (mDelayReportList == null || mDelayReportList.size() <= 0) {
                    payFailed(orderId, moneyYuan, moneyFen, goodsNum);
                } else {
                    // 订单放在延时上报集合
                    DelayReportOrderInfo info = new DelayReportOrderInfo.Builder()
                            .success(false)
                            .orderId(orderId)
                            .moneyYuan(moneyYuan)
                            .moneyFen(moneyFen)
                            .goodsNum(goodsNum)
                            .build();
                    addDelayReport(info);
                    payAllReport();
                }
            }
        }
    }

    @Override
    public void payFailed(String orderId, int moneyYuan, int moneyFen, int goodsNum) {

    }

    /**
     * 上报集合中的订单：第一个立即上报，其余按上报间隔依次延时上报
     */
    @Override
    public void payAllReport() {
        debug("[payAllReport]调用支付结果统计");
        final List<DelayReportOrderInfo> list = getDelayReportList();
        if (list == null || list.size() <= 0) return;
        // 拷贝列表
        final List<DelayReportOrderInfo> list1 = new ArrayList<>(list);
        clearDelayReport();
        if (list1.size() > 0) {
            DelayReportOrderInfo first = list1.get(0);
            if (first != null) {
                if (first.isSuccess()) {
                    paySuccess(first.getOrderId(), first.getMoneyYuan(), first.getMoneyFen(), first.getGoodsNum());
                } else {
                    payFailed(first.getOrderId(), first.getMoneyYuan(), first.getMoneyFen(), first.getGoodsNum());
                }
            }
            // Removing the first entry shifts the rest down, so index i in the loop is the i-th
            // order still to send.
            list1.remove(0);
        }
        // The interval is treated as seconds, and remaining order i is posted (i + 1) * interval
        // after now. With interval 5 and three remaining orders the delays are 5000, 10000 and
        // 15000 ms; with interval 0 all are posted without delay.
        final long interval = getReportInterval();
        int size = list1.size();
        for (int i = 0; i < size; i++) {
            final int finalI = i;
            delayTask(interval * 1000 + finalI * interval * 1000, new Runnable() {
                @Override
                public void run() {
                    DelayReportOrderInfo value = list1.get(finalI);
                    if (value != null) {
                        if (value.isSuccess()) {
                            paySuccess(value.getOrderId(), value.getMoneyYuan(), value.getMoneyFen(), value.getGoodsNum());
                        } else {
                            payFailed(value.getOrderId(), value.getMoneyYuan(), value.getMoneyFen(), value.getGoodsNum());
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onRoleInfoChange(RoleInfo info) {

    }

    @Override
    public void setDebug(boolean b) {
        mIsDebug = b;
    }

    @Override
    public boolean isDebug() {
        return mIsDebug;
    }

    @Override
    public void setOaid(String oaid) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void start(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void exit() {

    }

    /**
     * Only a reply whose isPayReport equals 1 counts; a null reply or a missing field means the
     * order is not reported.
     */
    protected boolean isPayReport(String orderId) {
        Hashtable<String, Object> parameter = null;
        if (!TextUtils.isEmpty(orderId)) {
            parameter = new Hashtable<>();
            parameter.put("orderId", orderId);
        }
        JSONObject json = TalleRelSDK.functionSync("getIsPayReport", parameter);
        if (json != null) {
            if (json.optInt("isPayReport") == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same query pattern as isPayReport, reading the isDelayPayReport field.
     */
    protected boolean isDelayPayReport(String orderId) {
        Hashtable<String, Object> parameter = null;
        if (!TextUtils.isEmpty(orderId)) {
            parameter = new Hashtable<>();
            parameter.put("orderId", orderId);
        }
        JSONObject json = TalleRelSDK.functionSync("getIsDelayPayReport", parameter);
        if (json != null) {
            if (json.optInt("isDelayPayReport") == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 for a null reply or a missing reportInterval, which makes payAllReport send every
     * queued order without spacing.
     */
    protected long getReportInterval() {
        JSONObject json = TalleRelSDK.functionSync("getReportInterval", null);
        if (json != null) {
            return json.optLong("reportInterval");
        } else {
            return 0;
        }
    }

    /**
     * Returns the reportMoney field for the order, or 0 for a null reply or a missing field.
     */
    protected int getReportMoney(String orderId) {
        Hashtable<String, Object> parameter = null;
        if (!TextUtils.isEmpty(orderId)) {
            parameter = new Hashtable<>();
            parameter.put("orderId", orderId);
        }
        JSONObject json = TalleRelSDK.functionSync("getReportMoney", parameter);
        if (json != null) {
            return json.optInt("reportMoney");
        } else {
            return 0;
        }
    }

    protected void addDelayReport(DelayReportOrderInfo parameter) {
        // A null order is ignored, so this method never adds null entries to the queue.
        if (parameter == null) return;
        if (mDelayReportList == null) {
            mDelayReportList = new ArrayList<>();
        }
        mDelayReportList.add(parameter);
    }

    protected void clearDelayReport() {
        if (mDelayReportList != null) {
            mDelayReportList.clear();
        }
    }

    protected void clearDelayTask() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    protected List<DelayReportOrderInfo> getDelayReportList() {
        return mDelayReportList;
    }

    protected void delayTask(long delay, Runnable runnable) {
        if (mHandler == null) return;
        // A delay of 0 or below is posted without delay instead of being passed to postDelayed.
        if (delay > 0) {
            mHandler.postDelayed(runnable, delay);
        } else {
            mHandler.post(runnable);
        }
    }

    /**
     * Prefixes each message with the channel name of the ReporterInfo currently held in the static
     * mInfo.
     */
    public static void debug(String msg) {
        AbsSDKPlugin.debug(String.format("==%s,%s", mInfo.getChannelName(), msg));
    }

    /**
     * Sends the amount and event type under the id currently held in the static mChannelId, and
     * logs them first.
     */
    public void reportSemInfo(int money, String eventType) {
        String str = "sem上报,mChannelId=" + mChannelId + ",money=" + money + ",eventType=" + eventType;
        debug(str);
        TalleRelSDK.reportSemInfo(mChannelId, money, eventType);
    }
}
