/*
 * Submits a name and ID card number as command 121 and turns the reply's numeric state field into
 * the request's success flag. verifyIdentity builds and sends the table through IdentityBaseUrl;
 * onSuccess reads the reply and keeps any non-empty server message.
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

public class IdentityRequest extends ApiResponsePackage {
    public IdentityRequest verifyIdentity(String name, String idCard) {
        ArrayList<Hashtable<String, Object>> tables = new ArrayList<>();
        Hashtable<String, Object> bodyTable = new Hashtable<>();
        Hashtable<String, Object> table = new Hashtable<>();
        bodyTable.put("cmd", 121);
        bodyTable.put("name", name);
        bodyTable.put("idcard", idCard);
        tables.add(bodyTable);

        sendRequest(new IdentityBaseUrl(), tables);
        return this;
    }

    @Override
    protected boolean onSuccess(int cmd, String data, String message) {

        // Replies for other commands, or with empty data, leave success untouched.
        if (cmd == 121 && !TextUtils.isEmpty(data)) {
            try {
                int state = new JSONObject(data).getInt("state");
                // A state of 1 gives success; any other value, such as 0 or 2, gives failure. Data
                // lacking a state field throws and lands in the catch, leaving success as it was.
                setSuccess(state == 1);
                if (!TextUtils.isEmpty(message)) {
                    setMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    class IdentityBaseUrl extends BaseRequestPackage {
        @Override
        public String getBaseUrl() {
            return UrlConfig.getBaseUrl();
        }
    }
}
