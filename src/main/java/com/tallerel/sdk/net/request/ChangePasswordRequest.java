/*
 * Sends one cmd 111 request to change a password and, on a non-empty reply, keeps the returned
 * user info. changePassword builds the parameter map, passes the secret fields through
 * RSAUtil.getRASEncrypt and sends the map via ChangePasswordTask, which targets UrlConfig's base
 * URL.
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

public class ChangePasswordRequest extends ApiResponsePackage {

    /**
     * 用户信息
     */
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return this.userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * 修改密码
     * @param username 用户名
     * @param password 旧密码
     * @param newPassword 新密码
     * @param verifyCode token
     * @param phone 手机号
     * @param smsCode 短信验证码
     * @return 当前请求
     */
    public ChangePasswordRequest changePassword(String username, String password, String newPassword, String verifyCode, String phone, String smsCode) {
        ArrayList<Hashtable<String, Object>> listParam = new ArrayList<>();

        Hashtable<String, Object> paramMap = new Hashtable<>();
        paramMap.put("cmd", 111);
        // Hashtable refuses null values, so username and phone must be non-null, or put throws
        // NullPointerException.
        paramMap.put("username", username);
        // Empty old or new passwords are sent as empty strings rather than passed to RSAUtil. The
        // token and smscode are always passed through it.
        paramMap.put("password", TextUtils.isEmpty(password) ? "" : RSAUtil.getRASEncrypt(password));
        paramMap.put("newpassword", TextUtils.isEmpty(newPassword) ? "" : RSAUtil.getRASEncrypt(newPassword));
        paramMap.put("token", RSAUtil.getRASEncrypt(verifyCode));
        paramMap.put("phone", phone);
        paramMap.put("smscode", RSAUtil.getRASEncrypt(smsCode));
        listParam.add(paramMap);

        sendRequest(new ChangePasswordTask(), listParam);
        return this;
    }

    @Override
    protected boolean onSuccess(int cmd, String dataJsonStr, String msg) {
        // A reply for another cmd, or one with empty data, leaves userInfo and success unchanged;
        // true is returned either way.
        if (cmd == 111 && !TextUtils.isEmpty(dataJsonStr)) {
            setUserInfo(UserInfo.parseGson(dataJsonStr));
            setSuccess(true);
        }
        return true;
    }

    class ChangePasswordTask extends BaseRequestPackage {

        ChangePasswordTask() {
        }

        @Override
        public String getBaseUrl() {
            return UrlConfig.getBaseUrl();
        }
    }
}
