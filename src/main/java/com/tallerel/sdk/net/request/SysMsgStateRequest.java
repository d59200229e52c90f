/*
 * Asks for system message state with cmd 502, passing stime, and keeps the SysMsgStateInfo.parse
 * result. request sends a single table through a config with the UrlConfig base URL. onSuccess
 * stores the parsed info and sets success only for cmd 502 with non-empty data, so
 * getSysMsgStateInfo returns null until then.
 */
package com.tallerel.sdk.net.request;

import android.text.TextUtils;

import com.tallerel.sdk.common.base.ApiResponsePackage;
import com.tallerel.sdk.common.base.BaseRequestPackage;
import com.tallerel.sdk.common.entity.SysMsgStateInfo;
import com.tallerel.sdk.net.UrlConfig;

import java.util.ArrayList;
import java.util.Hashtable;

public class SysMsgStateRequest extends ApiResponsePackage {

    private SysMsgStateInfo sysMsgStateInfo;

    public SysMsgStateRequest request(long sTime) {
        ArrayList<Hashtable<String, Object>> paramList = new ArrayList<>();
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 502);
        // sTime is boxed as a Long and sent unchanged. The code applies no range check, so 0 or a
        // negative value goes to the server as is.
        params.put("stime", sTime);
        paramList.add(params);
        this.sendRequest(new SysMsgServerConfig(), paramList);
        return this;
    }

    public SysMsgStateInfo getSysMsgStateInfo() {
        return sysMsgStateInfo;
    }

    @Override
    protected boolean onSuccess(int cmd, String data, String desc) {
        if (cmd == 502) {
            if (!TextUtils.isEmpty(data)) {
                setSysMsgStateInfo(SysMsgStateInfo.parse(data));
                setSuccess(true);
            }
        }
        return true;
    }

    class SysMsgServerConfig extends BaseRequestPackage {

        @Override
        public String getBaseUrl() {
            return UrlConfig.getBaseUrl();
        }

    }

    public void setSysMsgStateInfo(SysMsgStateInfo sysMsgStateInfo) {
        this.sysMsgStateInfo = sysMsgStateInfo;
    }

}
