/*
 * Builds a payment request from a JSON order and starts the XwSDK payment. Keys that are missing
 * from the JSON become 0 for the price and empty strings for the text fields. The SDK's success,
 * failure and cancel callbacks are each passed to the IPayListener with the order id taken from
 * the request.
 */
package com.ixlerex.tzchannellibrary.channelsdk;

import android.app.Activity;
import android.os.Bundle;

import com.ixlerex.tzchannellibrary.channelsdk.listener.IPayListener;
import com.lorvetor.sdk.api.OnPayListener;
import com.lorvetor.sdk.api.PayInfo;
import com.lorvetor.sdk.api.XwSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKPay {
    public static void pay(Activity activity, String jsonStr, final IPayListener listener) {
        try {
            final PayInfo payInfo = new PayInfo();
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optInt gives 0 when "Price" is absent or cannot be read as a number, so such an
            // order is sent with money 0.
            payInfo.setMoney(jsonObject.optInt("Price"));
            payInfo.setOrderId(jsonObject.optString("OrderId"));
            payInfo.setServerId(jsonObject.optString("ServerId"));
            payInfo.setServerName(jsonObject.optString("ServerName"));
            payInfo.setRoleId(jsonObject.optString("RoleId"));
            payInfo.setRoleName(jsonObject.optString("RoleName"));
            payInfo.setRoleLevel(jsonObject.optString("RoleLevel"));
            payInfo.setExt(jsonObject.optString("ext"));

            // payInfo is final so the anonymous callback can read the order id after the SDK
            // answers.
            XwSDK.pay(activity, payInfo, new OnPayListener() {
                @Override
                public void onPaySuccess(Bundle data) {
                    listener.PaySuccess(payInfo.getOrderId());
                }

                @Override
                public void onPayFailed(String message) {
                    // The SDK's failure message is dropped; only the order id reaches the
                    // listener.
                    listener.PayFail(payInfo.getOrderId());
                }

                @Override
                public void onPayCancel() {
                    listener.PayCancel(payInfo.getOrderId());
                }
            });
        } catch (JSONException e) {
            // If the JSON is malformed, no request is sent and the listener is never called.
            e.printStackTrace();
        }
    }
}
