/*
 * Requests gift data for one game id with a single cmd 602 entry and keeps the reply as a GiftInfo
 * built by GiftInfo.fromJson. requestGift sends the entry through GiftUrlProvider. onSuccess
 * stores the parsed value when the body is non-empty, and getGiftInfo returns it, or null before
 * that.
 */
package com.tallerel.sdk.net.request;

import android.text.TextUtils;

import com.tallerel.sdk.common.base.ApiResponsePackage;
import com.tallerel.sdk.common.base.BaseRequestPackage;
import com.tallerel.sdk.common.entity.GiftInfo;
import com.tallerel.sdk.net.UrlConfig;

import java.util.ArrayList;
import java.util.Hashtable;

public class GiftRequest extends ApiResponsePackage {
    private GiftInfo giftInfo;

    @Override
    protected boolean onSuccess(int cmd, String json, String msg) {
        if (cmd == 602 && !TextUtils.isEmpty(json)) {
            // Parsing failures in fromJson are not caught here.
            GiftInfo giftInfo = GiftInfo.fromJson(json);
            setGiftInfo(giftInfo);
            setSuccess(true);
        }
        return true;
    }

    public GiftRequest requestGift(String gameId) {
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();

        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("cmd", 602);
        // Concatenating with "" turns a null gameId into the string "null". Putting null itself
        // would make Hashtable.put throw NullPointerException.
        params.put("gid", "" + gameId);
        requestList.add(params);

        sendRequest(new GiftUrlProvider(), requestList);
        return this;
    }

    public GiftInfo getGiftInfo() {
        return giftInfo;
    }

    public void setGiftInfo(GiftInfo giftInfo) {
        this.giftInfo = giftInfo;
    }

    class GiftUrlProvider extends BaseRequestPackage {

        @Override
        public String getBaseUrl() {
            return UrlConfig.getBaseUrl();
        }
    }
}
