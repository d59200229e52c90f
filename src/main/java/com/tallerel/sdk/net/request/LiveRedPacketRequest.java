/*
 * Loads a page of live red packet entries with command 1705 and also records anchor_money from the
 * reply. The server id from SdkRuntime is added first, only when it is non-empty; onSuccess reads
 * anchor_money, then hands the reply to PagedRequest.
 */
package com.tallerel.sdk.net.request;

import android.text.TextUtils;

import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.entity.LiveRedPacketInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRedPacketRequest extends PagedRequest<LiveRedPacketInfo> {

    private long anchorMoney;

    public LiveRedPacketRequest requestLiveRedPacket(int currentPage, String itemId, int pageNum) {
        String serverId = SdkRuntime.getServerId();
        if (!TextUtils.isEmpty(serverId)) {
            putParam("serverid", serverId);
        }
        return (LiveRedPacketRequest) super.sendPagedRequest(1705, currentPage, itemId, pageNum, LiveRedPacketInfo.class);
    }

    public long getAnchorMoney() {
        return anchorMoney;
    }

    @Override
    protected boolean onSuccess(int cmd, String data, String message) {
        // Runs for any command; if parsing fails, anchorMoney keeps its prior value, 0 on a new
        // instance.
        try {
            JSONObject object = new JSONObject(data);
            anchorMoney = object.getLong("anchor_money");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return super.onSuccess(cmd, data, message);
    }


    @Override
    protected boolean handleCode(int code, int dataCode, String message) {
        // Every code counts as success with the server message kept, and false is returned.
        setMessage(message);
        setSuccess(true);
        return false;
    }
}
