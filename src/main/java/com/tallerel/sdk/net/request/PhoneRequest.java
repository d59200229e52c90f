/*
 * Looks up the phone for a username with a single cmd 106 entry. queryPhone sends it through
 * PhoneUrlProvider. onSuccess reads the "phone" field from the reply into phone, which getPhone
 * returns, null until then.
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

public class PhoneRequest extends ApiResponsePackage {

    private String phone;

    @Override
    protected boolean onSuccess(int cmd, String json, String msg) {
        if (cmd == 106 && !TextUtils.isEmpty(json)) {
            try {
                JSONObject jo = new JSONObject(json);
                // Unlike optString, getString throws JSONException when "phone" is missing. So a
                // body such as {} fails the request: success is set false and false is returned.
                String phone = jo.getString("phone");
                setPhone(phone);
                setSuccess(true);
            } catch (JSONException e) {
                e.printStackTrace();
                setSuccess(false);
                return false;
            }
        }
        return true;
    }

    public PhoneRequest queryPhone(String username) {
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();

        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("cmd", 106);
        params.put("username", username);
        requestList.add(params);

        sendRequest(new PhoneUrlProvider(), requestList);
        return this;
    }

    class PhoneUrlProvider extends BaseRequestPackage {
        @Override
        public String getBaseUrl() {
            return UrlConfig.getBaseUrl();
        }
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }
}
