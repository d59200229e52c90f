/*
 * Creates a cmd 201 payment order on the server and keeps the reply's order id, pay type, pay
 * data, info JSON and real money amount for the caller. createOrder packs one parameter map and
 * sends it through CreateOrderTask to UrlConfig's base URL. onSuccess fills the fields from the
 * reply. handleCode replaces the inherited failure handling with a plain record of the error code
 * and message.
 */
package com.tallerel.sdk.net.request;

import android.text.TextUtils;

import com.tallerel.sdk.common.base.ApiResponsePackage;
import com.tallerel.sdk.common.base.BaseRequestPackage;
import com.tallerel.sdk.net.UrlConfig;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderRequest extends ApiResponsePackage {

    private String orderId;
    /**
     * Taken from the reply's moneyreal key, independently of the money argument sent; it is 0
     * until a successful response.
     */
    private int moneyReal;
    /**
     * Pay type as returned by the server in the reply, not the paytype argument.
     */
    private int payType;
    private String infoJson;
    private String payData;

    public void setMoneyReal(int moneyReal) {
        this.moneyReal = moneyReal;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setInfoJson(String infoJson) {
        this.infoJson = infoJson;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayData(String payData) {
        this.payData = payData;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public String getPayData() {
        return this.payData;
    }

    public int getPayType() {
        return this.payType;
    }

    public String getInfoJson() {
        return this.infoJson;
    }

    public int getMoneyReal() {
        return this.moneyReal;
    }

    /**
     * 生成游戏服订单
     * @param username 用户名
     * @param appid 应用ID
     * @param paytype 支付方式
     * @param target 目标
     * @param money 金额
     * @param apporderid 应用订单号
     * @param serverid 区服ID
     * @param role 角色ID
     * @param rolename 角色名
     * @param coupon 优惠券
     * @param ext 扩展参数
     * @param userid 用户ID
     * @param servername 区服名
     * @param rolelevel 角色等级
     * @return 当前请求
     */
    public CreateOrderRequest createOrder(String username, long appid, int paytype, int target, int money,
                                          String apporderid, String serverid, String role, String rolename,
                                          String coupon, String ext, String userid, String servername, String rolelevel) {
        ArrayList<Hashtable<String, Object>> listParam = new ArrayList<>();

        Hashtable<String, Object> map = new Hashtable<>();
        map.put("cmd", 201);
        // Every string argument is mapped to "" when null because Hashtable rejects null values;
        // the numeric arguments are boxed and cannot be null.
        map.put("username", username == null ? "" : username);
        map.put("appid", appid);
        map.put("target", target);
        map.put("paytype", paytype);
        map.put("money", money);
        map.put("apporderid", apporderid == null ? "" : apporderid);
        map.put("serverid", serverid == null ? "" : serverid);
        map.put("role", role == null ? "" : role);
        map.put("rolename", rolename == null ? "" : rolename);
        map.put("coupon", coupon == null ? "" : coupon);
        map.put("ext", ext == null ? "" : ext);
        map.put("userid", userid == null ? "" : userid);
        map.put("servername", servername == null ? "" : servername);
        map.put("rolelevel", rolelevel == null ? "" : rolelevel);
        listParam.add(map);

        sendRequest(new CreateOrderTask(), listParam);
        return this;
    }

    @Override
    protected boolean onSuccess(int cmd, String dataJsonStr, String msg) {
        if (cmd == 201) {
            // Empty data leaves all fields and success unchanged, even though the cmd matched.
            if (!TextUtils.isEmpty(dataJsonStr)) {
                try {
                    JSONObject jsonObject = new JSONObject(dataJsonStr);
                    // Missing keys default to "" or 0 through optString and optInt, so a partial
                    // reply still counts as success.
                    setOrderId(jsonObject.optString("orderid"));
                    setPayType(jsonObject.optInt("paytype"));
                    setChannelOrderId(jsonObject.optString("channelorderid"));
                    setPayData(jsonObject.optString("paydata"));
                    setInfoJson(jsonObject.optString("infojson"));
                    setMoneyReal(jsonObject.optInt("moneyreal"));
                    setSuccess(true);

                } catch (JSONException e) {
                    // Only the JSONObject constructor can throw here, so on malformed data no
                    // field is set and success stays unset.
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    @Override
    protected boolean handleCode(int code, int errCode, String errMsg) {
        // Ignores the first argument and keeps errCode and errMsg; success is forced to false, and
        // false is returned whatever the codes are.
        setCode(errCode);
        setMessage(errMsg);
        setSuccess(false);
        return false;
    }

    public void setChannelOrderId(String channelOrderId) {

    }

    class CreateOrderTask extends BaseRequestPackage {

        CreateOrderTask() {
        }

        @Override
        public String getBaseUrl() {
            return UrlConfig.getBaseUrl();
        }
    }
}
