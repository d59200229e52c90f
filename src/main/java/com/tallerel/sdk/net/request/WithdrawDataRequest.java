/*
 * Loads withdrawal data of a given type with cmd 1708 and decodes it with Gson into a
 * WithdrawDataInfo. request adds type and, when it is non-empty, serverid from SdkRuntime, then
 * sends through an anonymous config with the UrlConfig base URL. onSuccess stores the decoded
 * object and sets success only for cmd 1708 with non-empty data, so getWithdrawDataInfo returns
 * null before that.
 */
package com.tallerel.sdk.net.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tallerel.sdk.common.base.ApiResponsePackage;
import com.tallerel.sdk.common.base.BaseRequestPackage;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.entity.WithdrawDataInfo;
import com.tallerel.sdk.net.UrlConfig;

import java.util.ArrayList;
import java.util.Hashtable;

public class WithdrawDataRequest extends ApiResponsePackage {

    private WithdrawDataInfo withdrawDataInfo;

    @Override
    protected boolean onSuccess(int cmd, String data, String desc) {
        // A malformed body makes Gson throw before setSuccess runs. Any other cmd, or empty data,
        // leaves both the field and the flag untouched while still returning true.
        if (cmd == 1708 && !TextUtils.isEmpty(data)) {
            withdrawDataInfo = new Gson().fromJson(data, WithdrawDataInfo.class);
            setSuccess(true);
        }
        return true;
    }

    public WithdrawDataRequest request(int type) {
        ArrayList<Hashtable<String, Object>> paramList = new ArrayList<>();
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 1708);
        params.put("type", type);
        String serverId = SdkRuntime.getServerId();
        if (!TextUtils.isEmpty(serverId)) {
            params.put("serverid", serverId);
        }
        paramList.add(params);
        this.sendRequest(new BaseRequestPackage() {

            @Override
            public String getBaseUrl() {
                return UrlConfig.getBaseUrl();
            }

        }, paramList);
        return this;
    }

    public WithdrawDataInfo getWithdrawDataInfo() {
        return withdrawDataInfo;
    }
}
