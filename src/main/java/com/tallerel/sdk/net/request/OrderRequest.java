/*
 * Sends one batch of three entries keyed by the same order id: cmd 202 for the order, cmd 117 for
 * the user with the transformed token, and cmd 852 for report settings. onSuccess dispatches on
 * the cmd. A 202 reply fills state, money, time string and message, and calls the onClassId and
 * onTips hooks. A 117 reply stores a UserInfo, and an 852 reply writes into the static
 * OrderMapping. onSpecialError flags the token for needRelogin.
 */
package com.tallerel.sdk.net.request;

import android.text.TextUtils;

import com.tallerel.framework.utils.RSAUtil;
import com.tallerel.sdk.common.base.ApiResponsePackage;
import com.tallerel.sdk.common.base.BaseRequestPackage;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.order.OrderMapping;
import com.tallerel.sdk.net.UrlConfig;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderRequest extends ApiResponsePackage {

    private UserInfo userInfo;
    private int state;
    private int money;
    private String timeString;
    private String orderId;
    private boolean tokenInvalid;

    public OrderRequest requestOrder(String orderId, String username,String token ) {
        // Set before sendRequest because the cmd 852 branch reads this field to key OrderMapping.
        this.orderId = orderId;
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();

        Hashtable<String, Object> orderParams = new Hashtable<String, Object>();
        orderParams.put("cmd", 202);
        orderParams.put("orderid", orderId);
        requestList.add(orderParams);

        Hashtable<String, Object> userParams = new Hashtable<String, Object>();
        userParams.put("cmd", 117);
        userParams.put("username", username);
        userParams.put("token",RSAUtil.getRASEncrypt(token));
        requestList.add(userParams);

        Hashtable<String, Object> orderConfigParams = new Hashtable<String, Object>();
        orderConfigParams.put("cmd", 852);
        orderConfigParams.put("orderid", orderId);
        requestList.add(orderConfigParams);

        sendRequest(new OrderUrlProvider(), requestList);
        return this;
    }

    class OrderUrlProvider extends BaseRequestPackage {

        @Override
        public String getBaseUrl() {
            return UrlConfig.getBaseUrl();
        }
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getMoney() {
        return money;
    }

    public int getState() {
        return state;
    }

    public String getTimeString() {
        return timeString;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * True once the server rejected the token (code 200011), so the user must log in again.
     */
    public boolean needRelogin() {
        return tokenInvalid;
    }

    @Override
    protected void onSpecialError(int cmd, String message) {
        // Keeps the message and sets tokenInvalid for any call routed here. Nothing resets the
        // flag, so needRelogin stays true for the rest of this instance's life.
        super.onSpecialError(cmd, message);
        setMessage(message);
        tokenInvalid = true;
    }

    /**
     * Empty hooks called from the cmd 202 branch before success is set. Subclasses override them
     * to receive classid (0 when missing) and tips ("" when missing).
     */
    public void onClassId(int classId) {
    }

    public void onTips(String tips) {
    }

    @Override
    protected boolean onSuccess(int cmd, String json, String msg) {
        if (cmd == 202 && !TextUtils.isEmpty(json)) {
            try {
                JSONObject jo = new JSONObject(json);
                setState(jo.optInt("state"));
                setMoney(jo.optInt("money"));
                int classId = jo.optInt("classid", 0);
                onClassId(classId);

                String tips = jo.optString("tips", "");
                onTips(tips);

                setTimeString(jo.optString("timestring"));
                // The message comes from the callback's msg, not from a JSON field.
                setMessage(msg);
                setSuccess(true);
            } catch (JSONException e) {
                e.printStackTrace();
                setSuccess(false);

                return false;
            }
        } else if (cmd == 117 && !TextUtils.isEmpty(json)) {
            try {
                // Any exception from UserInfo.parseGson is caught here, not only JSONException.
                UserInfo userInfo = UserInfo.parseGson(json);
                setUserInfo(userInfo);
                setSuccess(true);
            } catch (Exception e) {
                e.printStackTrace();
                setSuccess(false);
                return false;
            }
        } else if (cmd == 852 && !TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // Missing keys read as 0 through optLong and optInt. So {"ispayreport":1} records
                // this order as (1, 0, 0) with report interval 0.
                long interval = jsonObject.optLong("interval");
                OrderMapping.setReportInterval(interval);

                int isPayReport = jsonObject.optInt("ispayreport");
                int isDelayReport = jsonObject.optInt("isdelayreport");
                int payMoney=jsonObject.optInt("reportmoney");
                OrderMapping.put(orderId,isPayReport,isDelayReport,payMoney);

                setSuccess(true);
            } catch (JSONException e) {
                e.printStackTrace();
                // When the body is not a JSON object, the order is still recorded in OrderMapping
                // with all values 0 and interval 0.
                OrderMapping.setReportInterval(0L);
                OrderMapping.put(orderId,0,0,0);

                setSuccess(false);
                return false;
            }
        }
        // Also reached for other cmds and empty bodies, which change nothing.
        return true;
    }
}
