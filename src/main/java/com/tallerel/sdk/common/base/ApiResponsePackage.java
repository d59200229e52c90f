/*
 * Sends an API request and parses its JSON array reply, one item per command. sendRequest clears
 * the previous result and stops with a message and toast when there is no network. Otherwise, if
 * the protocol is agreed, it blocks on the DeviceIdHelper monitor until that helper reports ready,
 * then attaches the extra params and hands the request and this object to HttpClientExecutor.
 * parseData walks the reply items in order and routes each by its code to onSuccess,
 * onSpecialError or handleCode. A false return from a handler ends the walk.
 */
package com.tallerel.sdk.common.base;

import com.tallerel.framework.http.HttpClientExecutor;
import com.tallerel.framework.utils.NetWorkUtil;
import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.config.DeviceIdHelper;
import com.tallerel.sdk.util.ConfigManager;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiResponsePackage extends BaseResponsePackage {

    public ApiResponsePackage() {
    }



    protected void sendRequest(BaseRequestPackage requestPackage, ArrayList<Hashtable<String, Object>> extraParams) {
        // Reset first so a reused instance never reports a previous call's outcome; success stays
        // false unless a handler sets it.
        this.success = false;
        this.message = null;
        this.rawData = null;
        // Without a network the request is never sent, so the caller sees success false and this
        // message.
        if(!NetWorkUtil.isNetworkAvailable()) {
            this.setMessage("无网络连接，请检查网络配置");
            ToastUtil.show("无网络连接，请检查网络配置");
        } else {
            if(ConfigManager.getInstance().isAgreeInProtocol()) {
                // wait() is legal only while holding the same monitor, and it releases that
                // monitor while blocked so the helper can notify it when it becomes ready.
                synchronized (DeviceIdHelper.getInstance()) {
                    if(!DeviceIdHelper.getInstance().isReady()) {
                        try {
                            DeviceIdHelper.getInstance().wait();
                        } catch (InterruptedException interruptedException) {
                            interruptedException.printStackTrace();
                        }
                    }
                }
            }

            // The extra params must be set before execution, because the package reads them when
            // building its query string.
            requestPackage.setExtraParams(extraParams);
            HttpClientExecutor.request(requestPackage, this);
        }
    }

    protected void parseData(String data) {
        try {
            // The reply must be a JSON array; any parse or item error lands in the catch below and
            // leaves whatever state the earlier items set.
            JSONArray responses = new JSONArray(data);
            int len = responses.length();

            for(int i = 0; i < len; ++i) {
                JSONObject item = responses.getJSONObject(i);
                // optInt yields 0 for a missing field, so an item without "code" is routed to
                // handleCode. Example: [{"cmd":5,"code":1,"data":"x"},{"cmd":6,"code":3}] calls
                // onSuccess(5,"x",…), then handleCode(6,3,…) if onSuccess returned true.
                int cmd = item.optInt("cmd");
                int code = item.optInt("code");
                String message = item.optString("message");
                if(code != 1) {
                    // This code is handled apart from other failures and always ends the walk,
                    // whatever the handler does.
                    if(code == 200011) {
                        this.onSpecialError(cmd, message);
                        break;
                    }

                    if(!this.handleCode(cmd, code, message)) {
                        break;
                    }
                } else if(!this.onSuccess(cmd, item.optString("data"), message)) {
                    break;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Default handling shows the server message as a toast and changes no result fields.
     */
    protected void onSpecialError(int cmd, String message) {
        ToastUtil.show(message);
    }

    /**
     * Default failure handling records code and message, marks the call failed, and returns true
     * so later items are still processed.
     */
    protected boolean handleCode(int cmd, int code, String message) {
        this.setCode(code);
        this.setMessage(message);
        this.setSuccess(false);
        return true;
    }

    /**
     * Called by parseData for each item whose code is 1, with that item's "data" string; a false
     * return stops processing of the remaining items.
     */
    protected boolean onSuccess(int cmd, String data, String message) {
        throw null;
    }
}
