/*
 * Deprecated request that sends cmd 1701 and reads totals, the bonus pool, the isbindwx flag and
 * the account from the JSON reply. request always sends serverid, taken from SdkRuntime's
 * RoleInfo, and uses a config with the UrlConfig base URL. onSuccess parses with org.json and
 * passes each value through a setter; bonusPool, bindWx, totalMoney and wxAccount are kept for the
 * getters. It shares cmd 1701 with RedPacketDataRequest, which sends role and serverid only when
 * non-empty and decodes with Gson instead.
 */
package com.tallerel.sdk.net.request;

import android.text.TextUtils;

import com.tallerel.sdk.api.RoleInfo;
import com.tallerel.sdk.common.base.ApiResponsePackage;
import com.tallerel.sdk.common.base.BaseRequestPackage;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.entity.RedPaperInfo;
import com.tallerel.sdk.net.UrlConfig;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

@Deprecated
public class RedPacketSummaryRequest extends ApiResponsePackage {

    private int bonusPool;
    private int bindWx;
    private int totalMoney;
    private String wxAccount;

    @Override
    protected boolean onSuccess(int cmd, String data, String desc) {
        if (cmd == 1701) {
            if (!TextUtils.isEmpty(data)) {
                try {
                    // optInt gives 0 for a missing total_money or bonus_pool. getLong, getInt and
                    // getString throw when endtime, isbindwx, wxaccount, rule or any redpack key
                    // is missing, and RedPaperInfo.parseList failures land in the same broad
                    // catch. Each step stops at the first failure, so values set earlier keep
                    // their new contents and success stays unset. Example: a reply without rule
                    // still updates totalMoney, bonusPool, bindWx and wxAccount.
                    JSONObject object = new JSONObject(data);
                    setTotalMoney(object.optInt("total_money"));
                    setBonusPool(object.optInt("bonus_pool"));
                    setEndTime(object.getLong("endtime"));
                    setBindWx(object.getInt("isbindwx"));
                    setWxAccount(object.getString("wxaccount"));
                    setRule(object.getString("rule"));
                    setRedPaperList1(RedPaperInfo.parseList(object.getString("redpack1")));
                    setRedPaperList2(RedPaperInfo.parseList(object.getString("redpack2")));
                    setRedPaperList3(RedPaperInfo.parseList(object.getString("redpack3")));
                    setSuccess(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    public void setEndTime(long endTime) {
    }

    public void setRedPaperList1(List<RedPaperInfo> redPaperList) {
    }

    public void setRule(String rule) {
    }

    public void setRedPaperList2(List<RedPaperInfo> redPaperList) {
    }

    public void setRedPaperList3(List<RedPaperInfo> redPaperList) {
    }

    public void setBonusPool(int bonusPool) {
        this.bonusPool = bonusPool;
    }

    public void setBindWx(int bindWx) {
        this.bindWx = bindWx;
    }

    public void setTotalMoney(int totalMoney) {
        this.totalMoney = totalMoney;
    }

    public int getBonusPool() {
        return bonusPool;
    }

    public int getBindWx() {
        return bindWx;
    }

    public int getTotalMoney() {
        return totalMoney;
    }

    public String getWxAccount() {
        return wxAccount;
    }

    public RedPacketSummaryRequest request() {
        ArrayList<Hashtable<String, Object>> paramList = new ArrayList<>();
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 1701);
        RoleInfo roleInfo = SdkRuntime.getRoleInfo();
        // With no RoleInfo the key is still sent, holding an empty string. The newer requests
        // instead leave serverid out when it is empty.
        String serverId = roleInfo != null ? roleInfo.getServerId() : "";
        params.put("serverid", serverId);
        paramList.add(params);
        this.sendRequest(new SummaryServerConfig(), paramList);
        return this;
    }

    public void setWxAccount(String wxAccount) {
        this.wxAccount = wxAccount;
    }

    class SummaryServerConfig extends BaseRequestPackage {

        @Override
        public String getBaseUrl() {
            return UrlConfig.getBaseUrl();
        }

    }

}
