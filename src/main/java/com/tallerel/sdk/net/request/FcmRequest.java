/*
 * Fetches settings for one username with a single cmd 1501 entry and holds the reply in an
 * FcmInfo. fetchFcm builds the entry and sends it through FcmUrlProvider. onSuccess reads five
 * fields from the reply's JSON into a new FcmInfo and stores it, and getFcmInfo then returns it.
 * FcmInfo is a Serializable holder with a getter and setter for each field.
 */
package com.tallerel.sdk.net.request;

import android.text.TextUtils;

import com.tallerel.sdk.common.base.ApiResponsePackage;
import com.tallerel.sdk.common.base.BaseRequestPackage;
import com.tallerel.sdk.net.UrlConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmRequest extends ApiResponsePackage {

    /**
     * Stays null until a cmd 1501 reply with a non-empty body parses.
     */
    private FcmInfo fcmInfo;

    @Override
    protected boolean onSuccess(int cmd, String json, String msg) {
        if (cmd == 1501 && !TextUtils.isEmpty(json)) {
            try {
                JSONObject jo = new JSONObject(json);
                FcmInfo fcmInfo = new FcmInfo();
                // optInt and optString give 0 and "" for missing keys. A reply such as
                // {"fcmstate":1} therefore yields interval 0, type 0 and empty tips, and still
                // counts as success.
                fcmInfo.setState(jo.optInt("fcmstate"));
                fcmInfo.setInterval(jo.optInt("fcminterval"));
                fcmInfo.setType(jo.optInt("fcmtype"));
                fcmInfo.setTip(jo.optString("fcmtip"));
                fcmInfo.setTip2(jo.optString("fcmtip2"));
                setFcmInfo(fcmInfo);
                setSuccess(true);
            } catch (JSONException e) {
                e.printStackTrace();
                setSuccess(false);
                return false;
            }
        }
        return true;
    }

    public FcmRequest fetchFcm(String username) {
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> fcmParams = new Hashtable<String, Object>();
        fcmParams.put("cmd", 1501);
        fcmParams.put("username", username);
        requestList.add(fcmParams);
        sendRequest(new FcmUrlProvider(), requestList);
        return this;
    }

    public FcmInfo getFcmInfo() {
        return fcmInfo;
    }

    class FcmUrlProvider extends BaseRequestPackage {
        @Override
        public String getBaseUrl() {
            return UrlConfig.getBaseUrl();
        }
    }

    public void setFcmInfo(FcmInfo fcmInfo) {
        this.fcmInfo = fcmInfo;
    }

    public static class FcmInfo implements Serializable {
        /**
         * Fixed serialVersionUID, so serialized FcmInfo instances stay compatible only while this
         * value matches on both sides.
         */
        private static final long serialVersionUID = 4574608493207655632L;

        private int state;
        private int interval;
        private int type;
        private String tip;
        private String tip2;

        public int getInterval() {
            return interval;
        }

        public int getState() {
            return state;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTip2() {
            return tip2;
        }

        public int getType() {
            return type;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public void setTip2(String tip2) {
            this.tip2 = tip2;
        }
    }
}
