/*
 * Pages through red packet detail records with cmd 1704 through PagedRequest, and also keeps three
 * money totals from the reply. request places type and, when it is non-empty, serverid with
 * putParam before it calls sendPagedRequest with RedPacketDetailInfo.class. onSuccess reads
 * income_money, cash_money and balance_money, then defers to the parent for the paged list.
 */
package com.tallerel.sdk.net.request;

import android.text.TextUtils;

import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.entity.RedPacketDetailInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketDetailRequest extends PagedRequest<RedPacketDetailInfo> {

    private long incomeMoney;
    private long cashMoney;
    private long balanceMoney;

    public RedPacketDetailRequest request(int page, String groupId, int pageSize, int type) {
        putParam("type", type);
        String serverId = SdkRuntime.getServerId();
        if (!TextUtils.isEmpty(serverId)) {
            putParam("serverid", serverId);
        }
        return (RedPacketDetailRequest) super.sendPagedRequest(1704, page, groupId, pageSize, RedPacketDetailInfo.class);
    }

    public long getBalanceMoney() {
        return balanceMoney;
    }

    public long getCashMoney() {
        return cashMoney;
    }

    public long getIncomeMoney() {
        return incomeMoney;
    }

    @Override
    protected boolean onSuccess(int cmd, String data, String desc) {
        // getLong throws when a key is missing or not a number, and the catch then skips the
        // remaining totals. The parent onSuccess still runs either way. Example: if cash_money is
        // missing, incomeMoney is updated, but cashMoney and balanceMoney keep their previous
        // values.
        try {
            JSONObject object = new JSONObject(data);
            incomeMoney = object.getLong("income_money");
            cashMoney = object.getLong("cash_money");
            balanceMoney = object.getLong("balance_money");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.onSuccess(cmd, data, desc);
    }

}
