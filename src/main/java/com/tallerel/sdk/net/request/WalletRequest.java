/*
 * Queries wallet values for a user in one batch of four entries, cmd 301, 205, 206 and 105. Each
 * entry carries the username and transformed token, and 301 and 206 also carry money. onSuccess
 * dispatches on the reply's cmd and stores one field per cmd: total from 301, state from 205,
 * money from 206 and coin from 105. Each call overwrites success, so after several replies it
 * holds the outcome of the last call handled.
 */
package com.tallerel.sdk.net.request;

import android.text.TextUtils;

import com.tallerel.framework.utils.RSAUtil;
import com.tallerel.sdk.common.base.ApiResponsePackage;
import com.tallerel.sdk.common.base.BaseRequestPackage;
import com.tallerel.sdk.net.UrlConfig;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletRequest extends ApiResponsePackage {

    private int total;
    private int state;
    private int money;
    private float coin;

    /**
     * The money parameter is a String and is put as-is on cmd 301 and 206. The money read back
     * from the 206 reply is an int.
     */
    public WalletRequest queryWallet(String username, String token, String money) {
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> walletParams = new Hashtable<String, Object>();
        walletParams.put("cmd", 301);
        walletParams.put("username", username);
        // RSAUtil.getRASEncrypt runs on the same token once per entry, four times per call.
        walletParams.put("token", RSAUtil.getRASEncrypt(token));
        walletParams.put("money", money);
        requestList.add(walletParams);

        Hashtable<String, Object> bindphoneParams = new Hashtable<String, Object>();
        bindphoneParams.put("cmd", 205);
        bindphoneParams.put("username", username);
        bindphoneParams.put("token", RSAUtil.getRASEncrypt(token));
        requestList.add(bindphoneParams);

        Hashtable<String, Object> passwordParams = new Hashtable<String, Object>();
        passwordParams.put("cmd", 206);
        passwordParams.put("username", username);
        passwordParams.put("token", RSAUtil.getRASEncrypt(token));
        passwordParams.put("money", money);
        requestList.add(passwordParams);

        Hashtable<String, Object> coinParams = new Hashtable<String, Object>();
        coinParams.put("cmd", 105);
        coinParams.put("username", username);
        coinParams.put("token", RSAUtil.getRASEncrypt(token));
        requestList.add(coinParams);

        sendRequest(new WalletUrlProvider(), requestList);
        return this;
    }

    class WalletUrlProvider extends BaseRequestPackage {

        @Override
        public String getBaseUrl() {
            return UrlConfig.getBaseUrl();
        }
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public float getCoin() {
        return coin;
    }

    public int getState() {
        return state;
    }

    public int getMoney() {
        return money;
    }

    public int getTotal() {
        return total;
    }

    @Override
    protected boolean onSuccess(int cmd, String json, String msg) {
        if (cmd == 301 && !TextUtils.isEmpty(json)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);
                // optInt gives 0 for a missing total, so {} still counts as success with total 0.
                setTotal(jsonObject.optInt("total"));
                setSuccess(true);
            } catch (JSONException e) {
                e.printStackTrace();
                // A bad body returns false at once. Fields set by replies handled earlier stay as
                // they were.
                setSuccess(false);
                return false;
            }
        } else if (cmd == 205 && !TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                setState(jsonObject.optInt("state"));
                setSuccess(true);
            } catch (JSONException e) {
                e.printStackTrace();
                setSuccess(false);
                return false;
            }
        } else if (cmd == 206 && !TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                setMoney(jsonObject.optInt("money"));
                setSuccess(true);
            } catch (JSONException e) {
                e.printStackTrace();
                setSuccess(false);
                return false;
            }
        } else if (cmd == 105 && !TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // optDouble gives NaN for a missing or non-numeric coin, and the cast keeps NaN,
                // so getCoin can return Float.NaN. A value such as 12.5 becomes 12.5f.
                setCoin((float) jsonObject.optDouble("coin"));
                setSuccess(true);
            } catch (JSONException e) {
                e.printStackTrace();
                setSuccess(false);
                return false;
            }
        }
        // Other cmds and empty bodies change nothing and return true.
        return true;
    }

    public void setCoin(float coin) {
        this.coin = coin;
    }
}
