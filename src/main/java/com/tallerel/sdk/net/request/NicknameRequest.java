/*
 * Changes the user's nickname with a single cmd 125 request and keeps the sub-account info
 * returned for it. updateNickname sends the new name via NicknameTask to UrlConfig's base URL, and
 * onSuccess parses the reply into subAccountInfo.
 */
package com.tallerel.sdk.net.request;

import com.tallerel.sdk.common.base.ApiResponsePackage;
import com.tallerel.sdk.common.base.BaseRequestPackage;
import com.tallerel.sdk.common.entity.SubAccountInfo;
import com.tallerel.sdk.net.UrlConfig;

import java.util.ArrayList;
import java.util.Hashtable;

public class NicknameRequest extends ApiResponsePackage {

    /**
     * 子账户信息
     */
    private SubAccountInfo subAccountInfo;

    public SubAccountInfo getSubAccountInfo() {
        return this.subAccountInfo;
    }

    public void setSubAccountInfo(SubAccountInfo subAccountInfo) {
        this.subAccountInfo = subAccountInfo;
    }

    /**
     * 修改昵称
     * @param nickname 新昵称
     * @return 当前请求
     */
    public NicknameRequest updateNickname(String nickname) {
        ArrayList<Hashtable<String, Object>> listParam = new ArrayList<>();

        Hashtable<String, Object> paramMap = new Hashtable<>();
        paramMap.put("cmd", 125);
        // nickname must be non-null, because Hashtable rejects null values.
        paramMap.put("nickname", nickname);
        listParam.add(paramMap);

        sendRequest(new NicknameTask(), listParam);
        return this;
    }

    @Override
    protected boolean onSuccess(int cmd, String dataJsonStr, String msg) {
        if (cmd == 125) {
            // Unlike the login requests, there is no empty-data check: the reply goes straight to
            // SubAccountInfo.parse, and success is set for any cmd 125 response.
            setSubAccountInfo(SubAccountInfo.parse(dataJsonStr));
            setSuccess(true);
        }
        return true;
    }

    class NicknameTask extends BaseRequestPackage {

        NicknameTask() {
        }

        @Override
        public String getBaseUrl() {
            return UrlConfig.getBaseUrl();
        }
    }
}
