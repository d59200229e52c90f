/*
 * Logs in with a phone number and SMS code as command 101 and, in the same request, asks for the
 * remote config (802) and pay types (208). All three tables go out in one call through
 * BaseAccountTask.
 */
package com.tallerel.sdk.net.request;

import android.text.TextUtils;

import com.tallerel.framework.utils.RSAUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class SmsLoginRequest2 extends BaseAccountRequest {
    //cmd=101&phone=[]&smscode=[]

    public SmsLoginRequest2 smsLogin(String phone, String smsCode, String realName, String idCard) {
        ArrayList<Hashtable<String, Object>> tables = new ArrayList<>();

        Hashtable<String, Object> loginTable = new Hashtable<>();
        loginTable.put("cmd", 101);
        loginTable.put("phone", phone);
        // The SMS code, not the phone number, passes through RSAUtil.getRASEncrypt.
        loginTable.put("smscode", RSAUtil.getRASEncrypt(smsCode));

        // Real name and ID card are sent only when both are non-empty.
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

        sendRequest(new BaseAccountTask(), tables);
        return this;
    }
}
