/*
 * Asks with a bare cmd 211 entry whether to show a popup and with what tip. onSuccess reads isshow
 * and tip from the reply. handleCode turns any error code into a failure carrying its code and
 * message.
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

public class PopupRequest extends ApiResponsePackage {

    private boolean showPopup;
    private String tip;

    @Override
    protected boolean onSuccess(int cmd, String json, String msg) {
        if (cmd == 211 && !TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // Only isshow equal to 1 shows the popup. Values 0 or 2, or a missing key, which
                // optInt reads as 0, all give false.
                showPopup = jsonObject.optInt("isshow")==1;
                tip = jsonObject.optString("tip");
                setSuccess(true);
            } catch (JSONException e) {
                // A body that is not a JSON object leaves both fields and success unchanged, and
                // the method still returns true.
                e.printStackTrace();
            }
        }
        return true;
    }

    public String getTip() {
        return tip;
    }

    public boolean isShowPopup() {
        return showPopup;
    }

    public PopupRequest fetchPopup() {
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("cmd", 211);
        requestList.add(params);

        sendRequest(new UrlProvider(), requestList);
        return this;
    }

    class UrlProvider extends BaseRequestPackage {

        @Override
        public String getBaseUrl() {
            return UrlConfig.getBaseUrl();
        }
    }

    @Override
    protected boolean handleCode(int respCmd, int code, String respMsg) {
        // Unlike PagedRequest, respCmd is ignored here: every error code is recorded and returns
        // false.
        setCode(code);
        setMessage(respMsg);
        setSuccess(false);
        return false;
    }
}
