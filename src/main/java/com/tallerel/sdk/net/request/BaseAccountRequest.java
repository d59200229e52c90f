/*
 * Shared response handling for account requests that batch several cmds in one call. onSuccess
 * sorts each response by cmd: login-type cmds fill userInfo and mark success, 802 feeds
 * RemoteConfig, and 208 replaces the pay types in PayTypeHelper. BaseAccountTask sends the batch
 * to UrlConfig's base URL.
 */
package com.tallerel.sdk.net.request;

import android.text.TextUtils;

import com.tallerel.sdk.common.base.ApiResponsePackage;
import com.tallerel.sdk.common.base.BaseRequestPackage;
import com.tallerel.sdk.common.core.RemoteConfig;
import com.tallerel.sdk.common.pay.entity.PayTypeInfo;
import com.tallerel.sdk.common.user.UserInfo;
import com.tallerel.sdk.pay.PayTypeHelper;
import com.tallerel.sdk.net.UrlConfig;

public abstract class BaseAccountRequest extends ApiResponsePackage {

    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return this.userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    protected boolean onSuccess(int cmd, String dataJsonStr, String msg) {
        switch (cmd) {
            // 各类登录/注册请求返回用户信息
            case 120:
            // Only these cmds set success, and only when the data is non-empty; an empty body
            // leaves userInfo and success untouched.
            case 101:
            case 102:
            case 103:
            case 126:
            case 130:
                if (!TextUtils.isEmpty(dataJsonStr)) {
                    setUserInfo(UserInfo.parseGson(dataJsonStr));
                    setSuccess(true);
                }
                break;
            // Config and pay-type responses never call setSuccess, so the request's success
            // reflects the user cmd alone.
            case 802:
                if (!TextUtils.isEmpty(dataJsonStr)) {
                    RemoteConfig.parse(dataJsonStr);
                }
                break;
            case 208:
                if (!TextUtils.isEmpty(dataJsonStr)) {
                    PayTypeHelper.setPayTypes(PayTypeInfo.parseList(dataJsonStr));
                }
                break;
        }
        // Returns true for every cmd, including ones not listed.
        return true;
    }

    class BaseAccountTask extends BaseRequestPackage {
        BaseAccountTask() {
        }

        @Override
        public String getBaseUrl() {
            return UrlConfig.getBaseUrl();
        }
    }
}
