/*
 * Places a cmd 203 order paid with coin and reads back the server's order id and coin amount.
 * createCoinOrder builds a single parameter map, runs the token through RSAUtil.getRASEncrypt and
 * sends it via CoinOrderTask to UrlConfig's base URL. onSuccess then stores the parsed fields for
 * the caller's getters.
 */
package com.tallerel.sdk.net.request;

import android.text.TextUtils;

import com.tallerel.framework.utils.RSAUtil;
import com.tallerel.sdk.common.base.ApiResponsePackage;
import com.tallerel.sdk.common.base.BaseRequestPackage;
import com.tallerel.sdk.net.UrlConfig;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONObject;

public class CoinOrderRequest extends ApiResponsePackage {

    private String orderId;
    /**
     * Coin count taken from the server reply, not the amount requested; it is 0 until a successful
     * 203 response.
     */
    private int coinAmount;

    public void setCoinAmount(int money) {
        this.coinAmount = money;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getCoinAmount() {
        return this.coinAmount;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public CoinOrderRequest createCoinOrder(String username, String token, long appid, int target, int coin,
                                            String apporderid, String serverid, String role, String rolename,
                                            String coupon, String ext, String userid, String servername, String rolelevel) {
        ArrayList<Hashtable<String, Object>> listParam = new ArrayList<>();

        Hashtable<String, Object> paramMap = new Hashtable<>();
        paramMap.put("cmd", 203);
        paramMap.put("username", username);
        paramMap.put("token", RSAUtil.getRASEncrypt(token));
        paramMap.put("appid", appid);
        paramMap.put("target", target);
        paramMap.put("coin", coin);
        paramMap.put("apporderid", apporderid);
        paramMap.put("serverid", serverid);
        paramMap.put("role", role);
        paramMap.put("rolename", rolename);
        // Only coupon, userid, servername and rolelevel fall back to "" when null. username,
        // apporderid, serverid, role, rolename and ext must be non-null, because Hashtable rejects
        // null values.
        paramMap.put("coupon", coupon == null ? "" : coupon);
        paramMap.put("ext", ext);
        paramMap.put("userid", userid == null ? "" : userid);
        paramMap.put("servername", servername == null ? "" : servername);
        paramMap.put("rolelevel", rolelevel == null ? "" : rolelevel);
        listParam.add(paramMap);

        sendRequest(new CoinOrderTask(), listParam);
        return this;
    }

    @Override
    protected boolean onSuccess(int cmd, String dataJsonStr, String msg) {
        if (cmd == 203 && !TextUtils.isEmpty(dataJsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(dataJsonStr);
                // optString and optInt default to "" and 0 for missing keys, so a reply like
                // {"orderid":"A1"} still succeeds with coinAmount 0.
                String orderid = jsonObject.optString("orderid");
                setCoinAmount(jsonObject.optInt("coin"));
                setOrderId(orderid);
                setSuccess(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    class CoinOrderTask extends BaseRequestPackage {

        CoinOrderTask() {
        }

        @Override
        public String getBaseUrl() {
            return UrlConfig.getBaseUrl();
        }
    }
}
