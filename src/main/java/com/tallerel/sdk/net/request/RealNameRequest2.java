/*
 * Submits a name and ID card number for a username and token as one cmd 113 entry, then reads
 * state and tip from the reply. verifyRealName sends the entry through RealNameUrlProvider.
 * getState and getTip return the stored values, 0 and null before any reply is parsed.
 */
package com.tallerel.sdk.net.request;

import com.tallerel.framework.utils.RSAUtil;
import com.tallerel.sdk.common.base.ApiResponsePackage;
import com.tallerel.sdk.common.base.BaseRequestPackage;
import com.tallerel.sdk.net.UrlConfig;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameRequest2 extends ApiResponsePackage {
    private int state;
    private String tip;

    public RealNameRequest2 verifyRealName(String username, String token, String name, String cardNumber) {
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> realNameParams = new Hashtable<String, Object>();
        realNameParams.put("cmd", 113);
        realNameParams.put("username", username);
        // Only the token passes through RSAUtil.getRASEncrypt; the name and idcard are sent as
        // given.
        realNameParams.put("token", RSAUtil.getRASEncrypt(token));
        realNameParams.put("name", name);
        realNameParams.put("idcard", cardNumber);
        requestList.add(realNameParams);

        sendRequest(new RealNameUrlProvider(), requestList);
        return this;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getState() {
        return state;
    }

    public String getTip() {
        return tip;
    }

    @Override
    protected boolean onSuccess(int cmd, String json, String msg) {
        // No empty-body check here. An empty body makes the JSONObject constructor throw
        // JSONException, which the catch below handles.
        if (cmd==113){
            try {
                JSONObject jsonObject = new JSONObject(json);
                setState(jsonObject.optInt("state"));
                setTip(jsonObject.optString("tip"));
                setSuccess(true);
            } catch (JSONException e) {
                // A parse failure is only logged. Success is not changed and true is returned.
                e.printStackTrace();
            }
        }
        return true;
    }

    class RealNameUrlProvider extends BaseRequestPackage {

        @Override
        public String getBaseUrl() {
            return UrlConfig.getBaseUrl();
        }
    }
}
