/*
 * Binds a phone number to a user with cmd 109 and keeps the user record the server returns.
 * bindPhone builds one parameter table and passes the token and SMS code through
 * RSAUtil.getRASEncrypt, while username and phone go as given. It hands the table to the inherited
 * sendRequest with a config that supplies only the UrlConfig base URL. onSuccess fills userInfo
 * only for cmd 109 with non-empty data, so getUserInfo returns null until then.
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

public class BindPhoneRequest extends ApiResponsePackage {

    private UserInfo userInfo; //绑定成功后返回用户信息

    public BindPhoneRequest bindPhone(String username, String token, String phoneNumber, String Smscode) {
        ArrayList<Hashtable<String, Object>> paramList = new ArrayList<>();
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 109);
        // Hashtable rejects null values, so a null username or phoneNumber throws
        // NullPointerException here, before anything is sent.
        params.put("username", username);
        params.put("token", RSAUtil.getRASEncrypt(token));
        params.put("phone", phoneNumber);
        params.put("smscode", RSAUtil.getRASEncrypt(Smscode));// 短信验证码
        paramList.add(params);
        this.sendRequest(new BindPhoneServerConfig(), paramList);
        return this;
    }

    public UserInfo getUserInfo() {
        return this.userInfo;
    }

    @Override
    protected boolean onSuccess(int cmd, String data, String desc) {
        // Any other cmd, or empty data, leaves userInfo and the success flag untouched, yet the
        // method still returns true.
        if (cmd == 109) {
            if (!TextUtils.isEmpty(data)) {
                setUserInfo(UserInfo.parseGson(data));
                setSuccess(true);
            }
        }
        return true;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    class BindPhoneServerConfig extends BaseRequestPackage {

        @Override
        public String getBaseUrl() {
            return UrlConfig.getBaseUrl();
        }

    }

}
