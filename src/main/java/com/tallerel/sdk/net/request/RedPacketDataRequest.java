/*
 * Loads red packet data with cmd 1701 and decodes it into a RedPacketDataInfo with Gson. request
 * adds role and serverid from SdkRuntime, each only when it is non-empty, and sends through an
 * anonymous config with the UrlConfig base URL. onSuccess stores dataInfo and sets success only
 * for cmd 1701 with non-empty data, so getDataInfo returns null before that.
 */
package com.tallerel.sdk.net.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tallerel.sdk.common.base.ApiResponsePackage;
import com.tallerel.sdk.common.base.BaseRequestPackage;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.entity.RedPacketDataInfo;
import com.tallerel.sdk.net.UrlConfig;

import java.util.ArrayList;
import java.util.Hashtable;

public class RedPacketDataRequest extends ApiResponsePackage {

    private RedPacketDataInfo dataInfo;

    @Override
    protected boolean onSuccess(int cmd, String data, String desc) {
        if (cmd == 1701 && !TextUtils.isEmpty(data)) {
            dataInfo = new Gson().fromJson(data, RedPacketDataInfo.class);
            setSuccess(true);
        }
        return true;
    }

    public RedPacketDataInfo getDataInfo() {
        return this.dataInfo;
    }

    public RedPacketDataRequest request() {
        ArrayList<Hashtable<String, Object>> paramList = new ArrayList<>();
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 1701);
        String role = SdkRuntime.getRoleId();
        String serverId = SdkRuntime.getServerId();
        // Example: with role "" and serverId "s1", the table holds only cmd and serverid. Skipping
        // empty values also keeps null out of the Hashtable, which would throw on it.
        if (!TextUtils.isEmpty(role)) {
            params.put("role", role);
        }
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

}
