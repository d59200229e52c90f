/*
 * Submits a red packet transfer of money with cmd 1703 and reads back total_money, statustxt and
 * statustip. request puts type, money (boxed as a Long) and, when it is non-empty, serverid into
 * one table, then sends through an anonymous config with the UrlConfig base URL. onSuccess fills
 * the three fields with opt getters, which give 0 or an empty string for missing keys.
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

public class RedPacketTransferRequest extends ApiResponsePackage {

    private long totalMoney;
    private String statusText;
    private String statusTip;

    public RedPacketTransferRequest request(int type, long money) {
        ArrayList<Hashtable<String, Object>> paramList = new ArrayList<>();
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 1703);
        params.put("type", type);
        params.put("money", money);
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

    public String getStatusTip() {
        return statusTip;
    }

    public String getStatusText() {
        return statusText;
    }

    public long getTotalMoney() {
        return totalMoney;
    }

    @Override
    protected boolean onSuccess(int cmd, String data, String desc) {
        // The return value depends on data. For cmd 1703 with non-empty data the method returns
        // false, whether or not parsing succeeded. Any other cmd, or empty data, returns true.
        // Example: a 1703 reply that is not JSON leaves the fields unchanged and success unset,
        // and still returns false.
        if (cmd == 1703) {
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject object = new JSONObject(data);
                    totalMoney = object.optLong("total_money");
                    statusText = object.optString("statustxt");
                    statusTip = object.optString("statustip");
                    setSuccess(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        }
        return true;
    }

}
