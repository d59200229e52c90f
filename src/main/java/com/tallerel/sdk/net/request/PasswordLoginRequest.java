/*
 * Logs in by phone with a password and SMS code as one cmd 108 entry, and parses the matching
 * reply into a UserInfo through UserInfo.parseGson. loginWithPassword sends the entry through
 * PasswordLoginUrlProvider. getUserInfo returns null until a non-empty cmd 108 reply is handled.
 */
package com.tallerel.sdk.net.request;

import android.text.TextUtils;

import com.tallerel.framework.utils.RSAUtil;
import com.tallerel.sdk.common.base.ApiResponsePackage;
import com.tallerel.sdk.common.base.BaseRequestPackage;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.net.UrlConfig;

import java.util.ArrayList;
import java.util.Hashtable;

public class PasswordLoginRequest extends ApiResponsePackage {

    private UserInfo userInfo;

    public PasswordLoginRequest loginWithPassword(String phone, String smscode, String password) {
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> loginParams = new Hashtable<String, Object>();
        loginParams.put("cmd", 108);
        loginParams.put("phone", phone);
        // The password and smscode both pass through RSAUtil.getRASEncrypt, while the phone is
        // sent as given.
        loginParams.put("password", RSAUtil.getRASEncrypt(password));
        loginParams.put("smscode", RSAUtil.getRASEncrypt(smscode));
        requestList.add(loginParams);
        sendRequest(new PasswordLoginUrlProvider(), requestList);
        return this;
    }

    class PasswordLoginUrlProvider extends BaseRequestPackage {
        @Override
        public String getBaseUrl() {
            return UrlConfig.getBaseUrl();
        }
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    protected boolean onSuccess(int cmd, String json, String msg) {
        // Other cmds and empty bodies leave success untouched, and true is returned either way.
        // Exceptions from parseGson are not caught here.
        if (cmd == 108 && !TextUtils.isEmpty(json)) {
            UserInfo userInfo = UserInfo.parseGson(json);
            setUserInfo(userInfo);
            setSuccess(true);
        }
        return true;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
