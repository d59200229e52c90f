/*
 * Deprecated request for a list of RedPaperDetailInfo with cmd 1704, the same cmd the paged
 * RedPacketDetailRequest uses. request always sends serverid, from SdkRuntime's RoleInfo or an
 * empty string when none is set, through a config with the UrlConfig base URL. onSuccess hands
 * data to RedPaperDetailInfo.parseList without checking it for emptiness, so that parser decides
 * how empty or null data is handled.
 */
package com.tallerel.sdk.net.request;

import com.tallerel.sdk.api.RoleInfo;
import com.tallerel.sdk.common.base.ApiResponsePackage;
import com.tallerel.sdk.common.base.BaseRequestPackage;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.entity.RedPaperDetailInfo;
import com.tallerel.sdk.net.UrlConfig;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

@Deprecated
public class RedPaperDetailListRequest extends ApiResponsePackage {

    private List<RedPaperDetailInfo> redPaperDetailList;

    @Override
    protected boolean onSuccess(int cmd, String data, String desc) {
        // For cmd 1704 the method returns false whether parsing succeeded or threw. A failure
        // leaves the previous list in place and the success flag unset. Any other cmd returns
        // true.
        if (cmd == 1704) {
            try {
                setRedPaperDetailList(RedPaperDetailInfo.parseList(data));
                setSuccess(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }

    public List<RedPaperDetailInfo> getRedPaperDetailList() {
        return redPaperDetailList;
    }

    public RedPaperDetailListRequest request() {
        ArrayList<Hashtable<String, Object>> paramList = new ArrayList<>();
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 1704);
        RoleInfo roleInfo = SdkRuntime.getRoleInfo();
        String serverId = roleInfo != null ? roleInfo.getServerId() : "";
        params.put("serverid", serverId);
        paramList.add(params);
        this.sendRequest(new RedPaperDetailServerConfig(), paramList);
        return this;
    }

    public void setRedPaperDetailList(List<RedPaperDetailInfo> redPaperDetailList) {
        this.redPaperDetailList = redPaperDetailList;
    }

    class RedPaperDetailServerConfig extends BaseRequestPackage {

        @Override
        public String getBaseUrl() {
            return UrlConfig.getBaseUrl();
        }

    }

}
