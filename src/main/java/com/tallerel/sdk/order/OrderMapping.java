/*
 * Keeps an in-memory, process-wide record for each order ID with three integer values: whether
 * payment success was reported, whether reporting is delayed, and the amount to report. It also
 * holds one report interval shared by all orders. put creates or overwrites an order's entry, and
 * the getters read it back. They fall back to 0 when the ID is null or empty, the order is unknown
 * or the value is not an Integer, and they log each result.
 */
package com.tallerel.sdk.order;

import android.text.TextUtils;

import com.tallerel.framework.debug.LogUtil;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 每个订单号对应的 是否已经上报
 */
public class OrderMapping
{
    /** 是否已经上传支付成功状态 */
    private static final String KEY_IS_PAY_REPORT = "isPayReport";
    /** 是否延迟上报 */
    private static final String KEY_IS_DELAY = "isDelayReport";
    /** 需要上报的金额 */
    private static final String KEY_REPORT_MONEY = "reportMoney";
    /** 上报间隔 */
    private static long reportInterval;

    /**
     * The outer key is the order ID. Each inner map holds Integer values under the three KEY_
     * constants, so the instanceof checks in the getters pass for anything put wrote.
     */
    private static final ConcurrentHashMap<String, ConcurrentHashMap<String, Object>> cache = new ConcurrentHashMap<>();

    /**
     * Shared by all orders and 0 until set; the value is only stored and logged, in whatever units
     * the caller passes.
     */
    public static void setReportInterval(long time)
    {
        String log = String.format(Locale.getDefault(), "[OrderMapping-setReportInterval]reportInterval->%s", time);
        LogUtil.d(log);
        reportInterval = time;
    }

    /**
     * Example: after put("A", 1, 0, 600), this returns 1 for "A" and 0 for an unknown "B".
     */
    public static int getIsPayReport(String orderId)
    {
        int isPayReport = 0;
        if (!TextUtils.isEmpty(orderId))
        {
            ConcurrentHashMap<String, Object> params = cache.get(orderId);
            if (params != null)
            {
                Object obj = params.get(KEY_IS_PAY_REPORT);
                if (obj instanceof Integer)
                {
                    isPayReport = (int) obj;
                    String log = String.format(Locale.getDefault(), "[OrderMapping]getIsPayReport->%s|%s", orderId, isPayReport);
                    LogUtil.d(log);
                    return isPayReport;
                }
            }
        }

        String log = String.format(Locale.getDefault(), "[OrderMapping]getIsPayReport->%s|%s", orderId, isPayReport);
        LogUtil.d(log);
        return isPayReport;

    }

    /**
     * 根据订单号返回对应的数据结构
     * @param orderId 订单号
     * @return 对应的数据结构
     */
    public static ConcurrentHashMap<String, Object> getOrderData(String orderId)
    {
        // Returns the live inner map, so a caller's change to it alters the cached order; returns
        // null for an empty ID or an unknown order.
        ConcurrentHashMap<String, Object> params = null;
        if (!TextUtils.isEmpty(orderId))
        {
            params = cache.get(orderId);
        }

        return params;
    }

    /**
     * Returns the stored amount unchanged, for example 600 after put("A", 1, 0, 600), and 0 when
     * nothing is stored.
     */
    public static int getReportMoney(String targetOrder)
    {
        int reportMoney = 0;
        if (!TextUtils.isEmpty(targetOrder))
        {
            ConcurrentHashMap<String, Object> params = cache.get(targetOrder);
            if (params != null)
            {
                Object obj = params.get(KEY_REPORT_MONEY);
                if (obj instanceof Integer)
                {
                    reportMoney = (int) obj;
                    String log = String.format(Locale.getDefault(), "[OrderMapping]getReportMoney->%s|%s", targetOrder, reportMoney);
                    LogUtil.d(log);
                    return reportMoney;
                }
            }
        }
        String log = String.format(Locale.getDefault(), "[OrderMapping]getReportMoney->%s|%s", targetOrder, reportMoney);
        LogUtil.d(log);
        return reportMoney;
    }

    /**
     * A null or empty ID is only logged and nothing is stored. A repeat call for the same ID
     * reuses the inner map and replaces all three values.
     */
    public static void put(String orderId, int isPayReport, int isDelayed, int reportMoney)
    {
        if (!TextUtils.isEmpty(orderId))
        {
            ConcurrentHashMap<String, Object> params = cache.get(orderId);
            if (params == null)
            {
                params = new ConcurrentHashMap<>();
                cache.put(orderId, params);
            }

            params.put(KEY_IS_PAY_REPORT, isPayReport);
            params.put(KEY_REPORT_MONEY, reportMoney);
            params.put(KEY_IS_DELAY, isDelayed);
            String log = String.format(Locale.getDefault(), "[OrderMapping-put]success->%s|%s|%s|%s", orderId, isPayReport, isDelayed, reportMoney);
            LogUtil.d(log);
        }
        else
        {
            String log = String.format(Locale.getDefault(), "[OrderMapping-put]failure->%s|%s|%s|%s", orderId, isPayReport, isDelayed, reportMoney);
            LogUtil.d(log);
        }
    }

    /**
     * Same lookup and fallback as getIsPayReport, reading KEY_IS_DELAY instead.
     */
    public static int getIsDelayPayReport(String orderId)
    {
        int isDelayed = 0;
        if (!TextUtils.isEmpty(orderId))
        {
            ConcurrentHashMap<String, Object> params = cache.get(orderId);
            if (params != null)
            {
                Object obj = params.get(KEY_IS_DELAY);
                if (obj instanceof Integer)
                {
                    isDelayed = (int) obj;
                    String log = String.format(Locale.getDefault(), "[OrderMapping]getIsDelayPayReport->%s|%s", orderId, isDelayed);
                    LogUtil.d(log);
                    return isDelayed;
                }
            }
        }

        String log = String.format(Locale.getDefault(), "[OrderMapping]getIsDelayPayReport->%s|%s", orderId, isDelayed);
        LogUtil.d(log);
        return isDelayed;
    }

    public static long getReportInterval()
    {
        String log = String.format(Locale.getDefault(), "[OrderMapping]getReportInterval->%s", reportInterval);
        LogUtil.d(log);
        return reportInterval;
    }
}
