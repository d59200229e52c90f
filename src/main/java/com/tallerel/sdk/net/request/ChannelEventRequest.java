/*
 * Sends one command-812 table with channel id, amount and event type, routed through the inner
 * ChannelEventBaseUrl, whose base URL comes from UrlConfig. onSuccess then marks the request
 * successful when the reply carries command 812.
 */
package com.tallerel.sdk.net.request;

import com.tallerel.sdk.common.base.ApiResponsePackage;
import com.tallerel.sdk.common.base.BaseRequestPackage;
import com.tallerel.sdk.net.UrlConfig;

import java.util.ArrayList;
import java.util.Hashtable;

public class ChannelEventRequest extends ApiResponsePackage {

    public ChannelEventRequest reportChannelEvent(String channelId, int money, String event) {
        ArrayList<Hashtable<String, Object>> tables = new ArrayList<>();
        Hashtable<String, Object> table = new Hashtable<>();
        table.put("cmd", 812);
        table.put("channelid", channelId);
        table.put("money", money);
        table.put("event_type", event);
        tables.add(table);
        sendRequest(new ChannelEventBaseUrl(), tables);
        return this;
    }

    @Override
    protected boolean onSuccess(int cmd, String data, String message) {
        // Success depends only on the command number; the data and message are not read.
        if (cmd == 812) {
            setSuccess(true);
        }
        // Every command returns true, including 812.
        return true;
    }

    class ChannelEventBaseUrl extends BaseRequestPackage {
        @Override
        public String getBaseUrl() {
            return UrlConfig.getBaseUrl();
        }
    }
}
