/*
 * Reads the red packet wallet with cmd 1709: money, bazhu_money_total and
 * last_week_pool_getstatus. request sends the cmd, plus serverid from SdkRuntime when it is
 * non-empty, through an anonymous config with the UrlConfig base URL. onSuccess parses with
 * org.json opt getters, so missing keys become 0 rather than errors. Only a body that is not a
 * JSON object lands in the catch.
 */
package com.tallerel.sdk.net.request;

import android.text.TextUtils;

import com.tallerel.sdk.common.base.ApiResponsePackage;
import com.tallerel.sdk.common.base.BaseRequestPackage;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.net.UrlConfig;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONObject;

public class RedPacketWalletRequest extends ApiResponsePackage {

    private long money;
    private long bazhuMoneyTotal;
    private int lastWeekPoolStatus;

    @Override
    protected boolean onSuccess(int cmd, String data, String desc) {
        // Same return pattern as RedPacketTransferRequest. For cmd 1709 with non-empty data it
        // returns false, parsed or not. Any other cmd, or empty data, returns true and leaves the
        // three fields at their previous values.
        if (cmd == 1709) {
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject object = new JSONObject(data);
                    money = object.optLong("money");
                    lastWeekPoolStatus = object.optInt("last_week_pool_getstatus");
                    bazhuMoneyTotal = object.optLong("bazhu_money_total");
                    setSuccess(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        }
        return true;
    }

    public int getLastWeekPoolStatus() {
        return lastWeekPoolStatus;
    }

    public long getMoney() {
        return money;
    }

    public long getBazhuMoneyTotal() {
        return bazhuMoneyTotal;
    }

    public RedPacketWalletRequest request() {
        ArrayList<Hashtable<String, Object>> paramList = new ArrayList<>();
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 1709);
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
