/*
 * Sends content as command 810 and reads back a bind code, title and tip from the reply.
 * sendContent builds and sends the table through WxBindBaseUrl; onSuccess fills the three fields,
 * which the getters then return.
 */
package com.tallerel.sdk.net.request;

import android.text.TextUtils;

import com.tallerel.sdk.common.base.ApiResponsePackage;
import com.tallerel.sdk.common.base.BaseRequestPackage;
import com.tallerel.sdk.net.UrlConfig;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONObject;

public class WxBindRequest extends ApiResponsePackage {
    private String bindCode;
    private String bindTitle;
    private String bindTip;

    @Override
    protected boolean onSuccess(int cmd, String data, String message) {
        if (cmd == 810 && !TextUtils.isEmpty(data)) {
            // getString throws on a missing key, so all three must be present for success; the
            // setters run in order, so if only wxbindcode is present the code is updated while
            // title and tip keep their old values.
            try {
                JSONObject object = new JSONObject(data);
                setBindCode(object.getString("wxbindcode"));
                setBindTitle(object.getString("wxbindtitle"));
                setBindTip(object.getString("wxbindtip"));
                setSuccess(true);
            } catch (Exception e) {
                // Any parse failure ends here with success unchanged.
                e.printStackTrace();
            }

            // Command 810 with data returns false; every other case returns true.
            return false;
        }

        return true;
    }

    public WxBindRequest sendContent(String content) {
        ArrayList<Hashtable<String, Object>> tables = new ArrayList<>();
        Hashtable<String, Object> table = new Hashtable<>();
        table.put("cmd", 810);
        table.put("content", content);
        tables.add(table);
        sendRequest(new WxBindBaseUrl(), tables);
        return this;
    }

    public void setBindCode(String bindCode) {
        this.bindCode = bindCode;
    }

    public String getBindCode() {
        return bindCode;
    }

    public void setBindTitle(String bindTitle) {
        this.bindTitle = bindTitle;
    }

    public String getBindTitle() {
        return bindTitle;
    }

    class WxBindBaseUrl extends BaseRequestPackage {
        @Override
        public String getBaseUrl() {
            return UrlConfig.getBaseUrl();
        }
    }

    public void setBindTip(String bindTip) {
        this.bindTip = bindTip;
    }

    public String getBindTip() {
        return bindTip;
    }
}
