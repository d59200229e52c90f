/*
 * Logs in with a danji user name through a single cmd 123 request and keeps the returned user
 * info. loginDanji runs the name through RSAUtil.getRASEncrypt and sends it via DanjiLoginTask to
 * UrlConfig's base URL; onSuccess parses the reply.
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

public class DanjiLoginRequest extends ApiResponsePackage {

    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     *  单机登录
     * @param danjiUserName 单机用户名
     * @return 当前请求
     */
    public DanjiLoginRequest loginDanji(String danjiUserName) {
        ArrayList<Hashtable<String, Object>> listParam = new ArrayList<>();

        Hashtable<String, Object> paramMap = new Hashtable<>();
        paramMap.put("cmd", 123);
        // The name is always passed to RSAUtil with no empty check, unlike the password fields in
        // ChangePasswordRequest.
        paramMap.put("danjiusername", RSAUtil.getRASEncrypt(danjiUserName));
        listParam.add(paramMap);

        sendRequest(new DanjiLoginTask(), listParam);
        return this;
    }

    @Override
    protected boolean onSuccess(int cmd, String dataJsonStr, String msg) {
        // Success is set only for cmd 123 with non-empty data; otherwise userInfo stays as it was.
        if (cmd == 123 && !TextUtils.isEmpty(dataJsonStr)) {
            setUserInfo(UserInfo.parseGson(dataJsonStr));
            setSuccess(true);
        }
        return true;
    }

    class DanjiLoginTask extends BaseRequestPackage {

        DanjiLoginTask() {
        }

        @Override
        public String getBaseUrl() {
            return UrlConfig.getBaseUrl();
        }
    }
}
