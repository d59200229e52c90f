/*
 * Sends a phone binding operation as command 401 for a user and marks success when the server
 * replies to that command. bindPhone encrypts the password with RSAUtil and sends it under the
 * token key, along with the phone number and the optype flag, through PhoneBindBaseUrl.
 */
package com.tallerel.sdk.net.request;

import com.tallerel.framework.utils.RSAUtil;
import com.tallerel.sdk.common.base.ApiResponsePackage;
import com.tallerel.sdk.common.base.BaseRequestPackage;
import com.tallerel.sdk.net.UrlConfig;

import java.util.ArrayList;
import java.util.Hashtable;

public class PhoneBindRequest extends ApiResponsePackage {
    
    public PhoneBindRequest bindPhone(String name, String password, String phoneNumber, int flag) {
        ArrayList<Hashtable<String, Object>> tables = new ArrayList<>();
        Hashtable<String, Object> table = new Hashtable<>();
        table.put("cmd", 401);
        table.put("username", name);
        table.put("token", RSAUtil.getRASEncrypt(password));
        table.put("phone", phoneNumber);
        table.put("optype", flag);
        tables.add(table);
        sendRequest(new PhoneBindBaseUrl(), tables);
        return this;
    }

    @Override
    protected boolean onSuccess(int cmd, String data, String message) {
        // The reply's data and message are not inspected; a command-401 reply alone sets success.
        if (cmd == 401) {
            setSuccess(true);
        }
        return true;
    }

    class PhoneBindBaseUrl extends BaseRequestPackage {
        @Override
        public String getBaseUrl() {
            return UrlConfig.getBaseUrl();
        }
    }
}
