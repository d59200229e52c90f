/*
 * Logs in with username and password and, in the same request, asks for the remote config (command
 * 802) and pay types (command 208). login adds the three tables in that order and sends them
 * through LoginBaseUrl; onSuccess handles each reply by command number, storing the user from 104
 * and passing 802 and 208 data to RemoteConfig and PayTypeHelper.
 */
package com.tallerel.sdk.net.request;

import android.text.TextUtils;

import com.tallerel.framework.utils.RSAUtil;
import com.tallerel.sdk.common.base.ApiResponsePackage;
import com.tallerel.sdk.common.base.BaseRequestPackage;
import com.tallerel.sdk.common.core.RemoteConfig;
import com.tallerel.sdk.common.pay.entity.PayTypeInfo;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.net.UrlConfig;
import com.tallerel.sdk.pay.PayTypeHelper;

import java.util.ArrayList;
import java.util.Hashtable;

public class LoginRequest extends ApiResponsePackage {
    private UserInfo userInfo;

    public LoginRequest login(String name, String password, String realName, String idCard) {
        ArrayList<Hashtable<String, Object>> tables = new ArrayList<>();

        Hashtable<String, Object> loginTable = new Hashtable<>();
        loginTable.put("cmd", 104);
        loginTable.put("username", name);
        loginTable.put("password", RSAUtil.getRASEncrypt(password));
        
        // Real name and ID card go out only when both are non-empty; if either is missing, neither
        // is sent.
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

        sendRequest(new LoginBaseUrl(), tables);
        return this;
    }

    /**
     * Null until onSuccess handles a command-104 reply with non-empty data, or setUserInfo is
     * called.
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    protected boolean onSuccess(int cmd, String data, String message) {
        // Only command 104 sets success; 802 and 208 replies pass on their data without touching
        // it, and any command with empty data is skipped.
        if (cmd == 104 && !TextUtils.isEmpty(data)) {
            setUserInfo(UserInfo.parseGson(data));
            setSuccess(true);
        } else if (cmd == 802 && !TextUtils.isEmpty(data)) {
            RemoteConfig.parse(data);
        } else if (cmd == 208 && !TextUtils.isEmpty(data)) {
            PayTypeHelper.setPayTypes(PayTypeInfo.parseList(data));
        }
        return true;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    class LoginBaseUrl extends BaseRequestPackage {
        @Override
        public String getBaseUrl() {
            return UrlConfig.getBaseUrl();
        }
    }
}
