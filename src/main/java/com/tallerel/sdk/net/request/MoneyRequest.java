/*
 * Sends an amount as command 1703 together with the current role's server id, and reads back a
 * total amount and button text. sendMoney builds and sends the table through MoneyBaseUrl;
 * onSuccess fills totalMoney and buttonText, which the getters then expose.
 */
package com.tallerel.sdk.net.request;

import android.text.TextUtils;

import com.tallerel.sdk.api.RoleInfo;
import com.tallerel.sdk.common.base.ApiResponsePackage;
import com.tallerel.sdk.common.base.BaseRequestPackage;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.net.UrlConfig;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONObject;

@Deprecated
public class MoneyRequest extends ApiResponsePackage {
    private String buttonText;
    private int totalMoney;

    @Override
    protected boolean onSuccess(int cmd, String data, String message) {
        if (cmd == 1703 && !TextUtils.isEmpty(data)) {
            try {
                JSONObject object = new JSONObject(data);
                // optInt and optString fall back to 0 and an empty string when total_money or
                // buttontxt is missing, so a reply of {} still counts as success.
                setTotalMoney(object.optInt("total_money"));
                setButtonText(object.optString("buttontxt"));
                setSuccess(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Command 1703 with data returns false; every other case returns true.
            return false;
        }

        return true;
    }

    public MoneyRequest sendMoney(String money) {
        ArrayList<Hashtable<String, Object>> tables = new ArrayList<>();
        Hashtable<String, Object> table = new Hashtable<>();
        table.put("cmd", 1703);
        table.put("money", money);
        RoleInfo roleInfo = SdkRuntime.getRoleInfo();
        // With no role info the server id is sent as an empty string.
        table.put("serverid", roleInfo != null ? roleInfo.getServerId() : "");
        tables.add(table);
        sendRequest(new MoneyBaseUrl(), tables);
        return this;
    }

    class MoneyBaseUrl extends BaseRequestPackage {
        @Override
        public String getBaseUrl() {
            return UrlConfig.getBaseUrl();
        }
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setTotalMoney(int totalMoney) {
        this.totalMoney = totalMoney;
    }

    public int getTotalMoney() {
        return totalMoney;
    }
}
