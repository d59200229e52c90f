/*
 * Queries red point entries for the given modeIdList with command 801, along with three time
 * markers, and stores the parsed list. queryRedPoints sends the table through RedPointBaseUrl;
 * onSuccess parses the reply with RedPointInfo.parseList and sets success, after which
 * getRedPoints returns that list.
 */
package com.tallerel.sdk.net.request;

import android.text.TextUtils;

import com.tallerel.sdk.common.base.ApiResponsePackage;
import com.tallerel.sdk.common.base.BaseRequestPackage;
import com.tallerel.sdk.common.entity.RedPointInfo;
import com.tallerel.sdk.net.UrlConfig;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class RedPointRequest extends ApiResponsePackage {

    private List<RedPointInfo> redPoints;

    public RedPointRequest queryRedPoints(String modeIdList, String lastRequestTime, String bootTime, String paymentTime) {
        //cmd=801&modidlist=[]&stime=[]&ptime=[]&paytime=[]
        ArrayList<Hashtable<String, Object>> tables = new ArrayList<>();
        Hashtable<String, Object> table = new Hashtable<>();
        table.put("cmd", 801);
        table.put("modidlist", modeIdList);
        // lastRequestTime goes out as stime, bootTime as ptime and paymentTime as paytime; the
        // keys do not match the parameter names.
        table.put("stime", lastRequestTime);
        table.put("ptime", bootTime);
        table.put("paytime", paymentTime);
        tables.add(table);
        sendRequest(new RedPointBaseUrl(), tables);
        return this;
    }

    /**
     * Null until a command-801 reply with non-empty data is handled or setRedPoints is called.
     */
    public List<RedPointInfo> getRedPoints() {
        return redPoints;
    }

    @Override
    protected boolean onSuccess(int cmd, String data, String message) {
        if (cmd == 801 && !TextUtils.isEmpty(data)) {
            setRedPoints(RedPointInfo.parseList(data));
            setSuccess(true);
        }

        return true;
    }

    public void setRedPoints(List<RedPointInfo> redPoints) {
        this.redPoints = redPoints;
    }

    class RedPointBaseUrl extends BaseRequestPackage {
        @Override
        public String getBaseUrl() {
            return UrlConfig.getBaseUrl();
        }
    }
}
