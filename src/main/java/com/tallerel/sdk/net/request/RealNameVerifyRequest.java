/*
 * Queries a user's real-name verification status with cmd 112 and keeps the state, name and idcard
 * the server returns. verify sends username as given and the token through RSAUtil.getRASEncrypt,
 * using a config with the UrlConfig base URL. onSuccess parses the reply with org.json and fills
 * the three fields through their setters before it marks success.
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

public class RealNameVerifyRequest extends ApiResponsePackage {

    private int state;
    private String idcard;
    private String name;

    public RealNameVerifyRequest verify(String username, String token) {
        ArrayList<Hashtable<String, Object>> paramList = new ArrayList<>();
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 112);
        // Hashtable rejects null values, so a null username throws NullPointerException before
        // anything is sent.
        params.put("username", username);
        params.put("token", RSAUtil.getRASEncrypt(token));
        paramList.add(params);
        this.sendRequest(new VerifyServerConfig(), paramList);
        return this;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    @Override
    protected boolean onSuccess(int cmd, String data, String desc) {
        if (cmd == 112) {
            if (!TextUtils.isEmpty(data)) {
                try {
                    // optInt and optString do not throw on missing keys. A missing state becomes 0
                    // and a missing name or idcard becomes an empty string. Only a body that is
                    // not a JSON object reaches the catch, which leaves the fields as they were
                    // and success unset.
                    JSONObject object = new JSONObject(data);
                    setState(object.optInt("state"));
                    setName(object.optString("name"));
                    setIdcard(object.optString("idcard"));
                    setSuccess(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    class VerifyServerConfig extends BaseRequestPackage {

        @Override
        public String getBaseUrl() {
            return UrlConfig.getBaseUrl();
        }
    }

}
