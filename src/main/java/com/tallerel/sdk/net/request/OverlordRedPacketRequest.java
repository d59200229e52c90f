/*
 * Requests cmd 1706 and decodes the reply into an OverlordRedPacketInfo with Gson. request adds
 * serverid from SdkRuntime only when it is non-empty, then sends through an anonymous config that
 * supplies the UrlConfig base URL. onSuccess stores the decoded object and sets success only for
 * cmd 1706 with non-empty data, so getOverlordInfo returns null before that.
 */
package com.tallerel.sdk.net.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tallerel.sdk.common.base.ApiResponsePackage;
import com.tallerel.sdk.common.base.BaseRequestPackage;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.entity.OverlordRedPacketInfo;
import com.tallerel.sdk.net.UrlConfig;

import java.util.ArrayList;
import java.util.Hashtable;

public class OverlordRedPacketRequest extends ApiResponsePackage {

    private OverlordRedPacketInfo overlordInfo;

    @Override
    protected boolean onSuccess(int cmd, String data, String desc) {
        if (cmd == 1706 && !TextUtils.isEmpty(data)) {
            // A malformed body makes Gson throw before setSuccess runs, so the success flag is set
            // only after a complete decode.
            overlordInfo = new Gson().fromJson(data, OverlordRedPacketInfo.class);
            setSuccess(true);
        }
        return true;
    }

    public OverlordRedPacketInfo getOverlordInfo() {
        return overlordInfo;
    }

    public OverlordRedPacketRequest request() {
        ArrayList<Hashtable<String, Object>> paramList = new ArrayList<>();
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 1706);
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

}
