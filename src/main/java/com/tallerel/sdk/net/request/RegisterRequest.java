/*
 * Registers an account with command 102 and, in the same request, asks for the remote config (802)
 * and pay types (208), in that order. The tables are sent through BaseAccountTask.
 */
package com.tallerel.sdk.net.request;

import android.text.TextUtils;

import com.tallerel.framework.utils.RSAUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class RegisterRequest extends BaseAccountRequest {

    public RegisterRequest register(String name, String password, String realName, String idCard) {
        ArrayList<Hashtable<String, Object>> tables = new ArrayList<>();

        Hashtable<String, Object> loginTable = new Hashtable<>();
        loginTable.put("cmd", 102);
        loginTable.put("username", name);
        loginTable.put("password", RSAUtil.getRASEncrypt(password));
        // Real name and ID card are attached only when both are non-empty.
        if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idCard)) {
            loginTable.put("name", realName);
            loginTable.put("idcard", idCard);
        }
        tables.add(loginTable);

        //服务器远程配置
        Hashtable<String, Object> configTable = new Hashtable<>();
        configTable.put("cmd", 802);
        tables.add(configTable);

        Hashtable<String, Object> payTypesTable = new Hashtable<>();
        payTypesTable.put("cmd", 208);
        tables.add(payTypesTable);

        // The three tables share one sendRequest call rather than three.
        sendRequest(new BaseAccountTask(), tables);
        return this;
    }
}
