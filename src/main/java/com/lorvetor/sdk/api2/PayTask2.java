/*
 * Creates a payment order with cmd 1201 and returns the order details as an
 * AbsSDKPlugin.PayResponse. pay packs the order and login fields into one parameter table and
 * sends it through PayRequest. It then passes a fresh response to PayParser, whose parseBody reads
 * the data object of each cmd 1201 reply entry into that response.
 */
package com.lorvetor.sdk.api2;

import android.text.TextUtils;

import com.lorvetor.sdk.base.BaseRequest;
import com.lorvetor.sdk.base.BaseResponseHandler;
import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.http.HttpHelper;
import com.lorvetor.sdk.pay.SdkConstants;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayTask2 {

    class PayRequest extends BaseRequest {
        @Override
        public String getUrl() {
            if (TextUtils.isEmpty(url)) {
                url = SdkConstants.API_URL;
            }

            return url;
        }
    }

    class PayParser extends BaseResponseHandler<AbsSDKPlugin.PayResponse> {

        @Override
        protected void parseBody(AbsSDKPlugin.PayResponse response, String body) {

            try {
                JSONArray rootArray = new JSONArray(body);
                int len = rootArray.length();
                boolean found = false;

                // The loop does not break after a valid entry. If several cmd 1201 entries arrive,
                // each later one overwrites the fields set by earlier ones, and any failing one
                // returns at once.
                for (int i = 0; i < len; i++) {
                    JSONObject jData = rootArray.getJSONObject(i);
                    int cmd = jData.getInt("cmd");
                    int code = jData.getInt("code");
                    String message = jData.getString("message");

                    // Only cmd 1201 entries are read. A body with no such entry ends in
                    // failure.
                    if (cmd != 1201) {
                        continue;
                    }

                    if (code != 1) {
                        response.setSuccess(false);
                        response.setMsg(message);
                        return;
                    }

                    // data, orderid, channelorderid and paydata are required: getJSONObject and
                    // getString throw when they are missing, and the catch then marks failure. ext
                    // and flag are optional and become empty strings when absent.
                    JSONObject data = jData.getJSONObject("data");
                    String orderId = data.getString("orderid");
                    String xwOrderId = data.getString("channelorderid");
                    String payData = data.getString("paydata");

                    String ext = data.optString("ext");
                    String flagMsg = data.optString("flag");

                    response.setOrderId(orderId);
                    response.setChannelOrderId(xwOrderId);
                    response.setPayData(payData);
                    response.setExt(ext);
                    response.setFlagMsg(flagMsg);

                    // The fields are stored before this check, so a reply with an empty orderid
                    // still exposes its channel order id and pay data while success is false.
                    if (TextUtils.isEmpty(orderId)) {
                        response.setSuccess(false);
                        response.setMsg("orderid为空");
                        return;
                    }
                    found = true;
                }

                // Reached only if no 1201 entry returned early; success requires at least one
                // valid 1201 entry, and any exception instead forces failure.
                response.setSuccess(found);
            } catch (Exception e) {
                e.printStackTrace();
                response.setSuccess(false);
            }

        }
    }

    /**
     * Hashtable rejects null values, so every String argument must be non-null. A null makes put
     * throw a NullPointerException to the caller before any request is sent. Returns null when
     * send or handleResponse throws.
     */
    public AbsSDKPlugin.PayResponse pay(String userId, long appId, BigDecimal appOrderAmt, String appOrderId,
                                        String gameServerId, String gameRole, String gameRoleName,
                                        String payExtendData, String orderRandId, int loginPayType,
                                        int loginChannelId, int loginWeixinId, String payCurrencyType) {

        List<Hashtable<String, Object>> kvList = new ArrayList<Hashtable<String, Object>>();

        Hashtable<String, Object> kvs = new Hashtable<String, Object>();
        kvs.put("cmd", 1201);
        kvs.put("userid", userId);
        kvs.put("appid", appId);
        kvs.put("money", appOrderAmt);
        kvs.put("apporderid", appOrderId);
        kvs.put("serverid", gameServerId);
        kvs.put("role", gameRole);
        kvs.put("rolename", gameRoleName);
        kvs.put("ext", payExtendData);
        // orderRandId travels under the infojson key.
        kvs.put("infojson", orderRandId);
        kvs.put("lpt", loginPayType);
        kvs.put("ai", loginChannelId);
        kvs.put("wi", loginWeixinId);
        kvs.put("currency", payCurrencyType);


        kvList.add(kvs);

        PayRequest request = new PayRequest();
        PayParser parser = new PayParser();
        request.setParams(kvList);

        AbsSDKPlugin.PayResponse payResponse;
        try {
            HttpHelper.send(request, parser);
            payResponse = new AbsSDKPlugin.PayResponse();
            parser.handleResponse(payResponse);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return payResponse;
    }


}
