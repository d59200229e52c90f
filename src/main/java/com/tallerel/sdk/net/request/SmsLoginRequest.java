/*
 * Logs in with one cmd 108 entry holding a phone, password and SMS code, and keeps the matching
 * reply as a UserInfo from UserInfo.parseGson. loginWithSms sends the entry through
 * SmsLoginUrlProvider. getUserInfo returns null until a non-empty cmd 108 reply is handled.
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

public class SmsLoginRequest extends ApiResponsePackage {

    private UserInfo userInfo;

    public SmsLoginRequest loginWithSms(String username, String password, String smsCode) {
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> loginParams = new Hashtable<String, Object>();
        loginParams.put("cmd", 108);
        // The username argument is sent under the "phone" key. The password and smsCode both pass
        // through RSAUtil.getRASEncrypt.
        loginParams.put("phone", username);
        loginParams.put("password", RSAUtil.getRASEncrypt(password));
        loginParams.put("smscode", RSAUtil.getRASEncrypt(smsCode));
        requestList.add(loginParams);
        sendRequest(new SmsLoginUrlProvider(), requestList);

        return this;
    }

    class SmsLoginUrlProvider extends BaseRequestPackage {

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
        // Other cmds and empty bodies change nothing and still return true. Exceptions from
        // parseGson are not caught here.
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
