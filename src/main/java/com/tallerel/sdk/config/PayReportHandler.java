/*
 * Answers lookups about pay-report settings by function code. callFunction returns the result as a
 * JSONObject or null, while dispatchFunction hands the same JSONObject to an OnFunctionListener.
 * Each code maps to one build method that reads from OrderMapping, and every code except
 * getReportInterval needs a String "orderId" in ext, returning an empty object without one. The
 * handle methods wrap the build methods and always report success.
 */
package com.tallerel.sdk.config;

import android.text.TextUtils;

import com.tallerel.sdk.api.OnFunctionListener;
import com.tallerel.sdk.order.OrderMapping;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayReportHandler {

    private static final PayReportHandler INSTANCE = new PayReportHandler();

    private PayReportHandler() {
    }

    public static PayReportHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null for an empty or unknown code, but never for a known one: a missing orderId
     * gives {} instead.
     */
    public JSONObject callFunction(String functionCode, Hashtable<String, Object> ext) {
        if (TextUtils.isEmpty(functionCode)) {
            return null;
        }
        switch (functionCode) {
            case "getReportInterval":
                return buildReportInterval(ext);
            case "getIsPayReport":
                return buildIsPayReport(ext);
            case "getIsDelayPayReport":
                return buildIsDelayPayReport(ext);
            case "getReportMoney":
                return buildReportMoney(ext);
            case "getOrderMapping":
                return buildOrderMapping(ext);
            default:
                break;
        }
        return null;
    }

    /**
     * A null listener makes the call do nothing. Empty and unknown codes report false with a
     * message and null data, while known codes report true even when the payload is empty.
     */
    public void dispatchFunction(String functionCode, Hashtable<String, Object> ext, OnFunctionListener listener) {
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(functionCode)) {
            listener.onResult(false, "functionCode is null", null);
            return;
        }
        switch (functionCode) {
            case "getReportInterval":
                handleReportInterval(ext, listener);
                break;
            case "getIsPayReport":
                handleIsPayReport(ext, listener);
                break;
            case "getIsDelayPayReport":
                handleIsDelayPayReport(ext, listener);
                break;
            case "getReportMoney":
                handleReportMoney(ext, listener);
                break;
            case "getOrderMapping":
                handleOrderMapping(ext, listener);
                break;
            default:
                listener.onResult(false, "the functionCode is not support", null);
                break;
        }
    }

    /**
     * ext is ignored because the interval comes from OrderMapping alone. A JSONException from put
     * is logged and the object is returned without the key.
     */
    JSONObject buildReportInterval(Hashtable<String, Object> ext) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("reportInterval", OrderMapping.getReportInterval());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    JSONObject buildIsPayReport(Hashtable<String, Object> ext) {
        JSONObject payload = new JSONObject();
        // instanceof is false for null, so a missing or non-String orderId skips the lookup and
        // returns {}.
        if (ext != null && ext.get("orderId") instanceof String) {
            try {
                payload.put("isPayReport", OrderMapping.getIsPayReport((String) ext.get("orderId")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return payload;
    }

    /**
     * Same orderId rule as buildIsPayReport; the value under isDelayPayReport is whatever
     * OrderMapping returns for that id.
     */
    JSONObject buildIsDelayPayReport(Hashtable<String, Object> ext) {
        JSONObject payload = new JSONObject();
        if (ext != null && ext.get("orderId") instanceof String) {
            try {
                payload.put("isDelayPayReport", OrderMapping.getIsDelayPayReport((String) ext.get("orderId")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return payload;
    }

    /**
     * Same orderId rule; the payload holds one key, reportMoney, taken from OrderMapping for that
     * id.
     */
    JSONObject buildReportMoney(Hashtable<String, Object> ext) {
        JSONObject payload = new JSONObject();
        if (ext != null && ext.get("orderId") instanceof String) {
            try {
                payload.put("reportMoney", OrderMapping.getReportMoney((String) ext.get("orderId")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return payload;
    }

    JSONObject buildOrderMapping(Hashtable<String, Object> ext) {
        JSONObject payload = new JSONObject();
        if (ext != null && ext.get("orderId") instanceof String) {
            // Copies every entry of the order's map into the payload. A pair that put rejects is
            // logged and skipped while the rest are still copied, and an id with no map gives {}.
            ConcurrentHashMap<String, Object> mapping = OrderMapping.getOrderData((String) ext.get("orderId"));
            if (mapping != null) {
                for (Map.Entry<String, Object> entry : mapping.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    try {
                        payload.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return payload;
    }

    /**
     * Reports success with an empty message even when the payload is {}, so the listener must
     * check for the keys it needs. The other handle methods follow the same pattern.
     */
    void handleReportInterval(Hashtable<String, Object> ext, OnFunctionListener listener) {
        JSONObject payload = buildReportInterval(ext);
        listener.onResult(true, "", payload);
    }

    void handleIsPayReport(Hashtable<String, Object> ext, OnFunctionListener listener) {
        JSONObject payload = buildIsPayReport(ext);
        listener.onResult(true, "", payload);
    }

    void handleIsDelayPayReport(Hashtable<String, Object> ext, OnFunctionListener listener) {
        JSONObject payload = buildIsDelayPayReport(ext);
        listener.onResult(true, "", payload);
    }

    void handleReportMoney(Hashtable<String, Object> ext, OnFunctionListener listener) {
        JSONObject payload = buildReportMoney(ext);
        listener.onResult(true, "", payload);
    }

    void handleOrderMapping(Hashtable<String, Object> ext, OnFunctionListener listener) {
        JSONObject payload = buildOrderMapping(ext);
        listener.onResult(true, "", payload);
    }
}
