/*
 * Sends one cmd 107 entry with a username and both passwords, and turns the matching reply into a
 * UserInfo. changePassword builds the one-entry list and hands it to sendRequest with an inner
 * provider that returns UrlConfig.getBaseUrl(). onSuccess stores the parsed UserInfo, which
 * getUserInfo returns, null until then.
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

public class ChangePasswordRequest2 extends ApiResponsePackage {
    private UserInfo userInfo;

    public ChangePasswordRequest2 changePassword(String username, String oldPassword, String newPassword) {
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> changeParams = new Hashtable<String, Object>();
        changeParams.put("cmd", 107);
        changeParams.put("username", username);
        // Both passwords pass through RSAUtil.getRASEncrypt, while the username is sent as given.
        changeParams.put("password", RSAUtil.getRASEncrypt(oldPassword));
        changeParams.put("newpassword", RSAUtil.getRASEncrypt(newPassword));
        requestList.add(changeParams);
        sendRequest(new ChangePasswordUrlProvider(), requestList);
        return this;
    }

    class ChangePasswordUrlProvider extends BaseRequestPackage {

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
        // Callbacks for any other cmd, or with an empty body, leave success and userInfo as they
        // were, and the method still returns true.
        if (cmd == 107 && !TextUtils.isEmpty(json)) {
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
