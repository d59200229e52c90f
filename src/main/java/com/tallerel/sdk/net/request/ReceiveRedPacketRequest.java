/*
 * Claims a red packet with cmd 1702 and decodes the server's answer into a ReceiveRedPacketInfo
 * with Gson. receive and receiveWithCode build the same table: packid, plus serverid from
 * SdkRuntime when it is non-empty. receiveWithCode also adds packcode, and both send through an
 * anonymous config with the UrlConfig base URL. Both share onSuccess, which stores receiveInfo and
 * sets success only for cmd 1702 with non-empty data.
 */
package com.tallerel.sdk.net.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tallerel.sdk.common.base.ApiResponsePackage;
import com.tallerel.sdk.common.base.BaseRequestPackage;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.entity.ReceiveRedPacketInfo;
import com.tallerel.sdk.net.UrlConfig;

import java.util.ArrayList;
import java.util.Hashtable;

public class ReceiveRedPacketRequest extends ApiResponsePackage {

    private ReceiveRedPacketInfo receiveInfo;

    public ReceiveRedPacketRequest receive(long packId) {
        ArrayList<Hashtable<String, Object>> paramList = new ArrayList<>();
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 1702);
        // packId is boxed into a Long in the table. serverid is left out rather than sent empty
        // when SdkRuntime has none.
        params.put("packid", packId);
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

    public ReceiveRedPacketInfo getReceiveInfo() {
        return this.receiveInfo;
    }

    /**
     * @param packCode sent as "packcode" only when not empty
     */
    public ReceiveRedPacketRequest receiveWithCode(long packId, String packCode) {
        ArrayList<Hashtable<String, Object>> paramList = new ArrayList<>();
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 1702);
        params.put("packid", packId);
        String serverId = SdkRuntime.getServerId();
        if (!TextUtils.isEmpty(serverId)) {
            params.put("serverid", serverId);
        }
        // TextUtils.isEmpty is also true for null, so this check keeps a null code out of the
        // Hashtable, which would throw on a null value. Example: receiveWithCode(5, "") sends the
        // same table as receive(5).
        if (!TextUtils.isEmpty(packCode)) {
            params.put("packcode", packCode);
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

    @Override
    protected boolean onSuccess(int cmd, String data, String desc) {
        // A malformed body makes Gson throw before setSuccess runs, so receiveInfo and the flag
        // change only after a full decode.
        if (cmd == 1702 && !TextUtils.isEmpty(data)) {
            receiveInfo = new Gson().fromJson(data, ReceiveRedPacketInfo.class);
            setSuccess(true);
        }
        return true;
    }

}
