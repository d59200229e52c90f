/*
 * Fetches remote configuration with cmd 802 and hands the reply to RemoteConfig.parse. request
 * sends a table holding only the cmd, using a config with the UrlConfig base URL, 3 retries and
 * data and connection timeouts of 2 each. onSuccess sets the success flag to whatever
 * RemoteConfig.parse returns, so a parse that reports false marks the request unsuccessful even
 * though data arrived.
 */
package com.tallerel.sdk.net.request;

import android.text.TextUtils;

import com.tallerel.sdk.common.base.ApiResponsePackage;
import com.tallerel.sdk.common.base.BaseRequestPackage;
import com.tallerel.sdk.common.core.RemoteConfig;
import com.tallerel.sdk.net.UrlConfig;

import java.util.ArrayList;
import java.util.Hashtable;

public class ConfigRequest extends ApiResponsePackage {

    @Override
    protected boolean onSuccess(int cmd, String data, String desc) {
        // Only cmd 802 with non-empty data touches the success flag; anything else leaves it as it
        // was and still returns true.
        if (cmd == 802) {
            if (!TextUtils.isEmpty(data)) {
                setSuccess(RemoteConfig.parse(data));
            }
        }
        return true;
    }

    public ConfigRequest request() {
        ArrayList<Hashtable<String, Object>> paramList = new ArrayList<>();
        Hashtable<String, Object> params = new Hashtable<>();
        Hashtable<String, Object> extParams = new Hashtable<>();
        params.put("cmd", 802);
        paramList.add(params);
        this.sendRequest(new ConfigServerConfig(), paramList);
        return this;
    }

    class ConfigServerConfig extends BaseRequestPackage {

        @Override
        public String getBaseUrl() {
            return UrlConfig.getBaseUrl();
        }

        @Override
        public int getRetryTimes() {
            return 3;
        }

        @Override
        public int getDataTimeOut() {
            return 2;
        }

        @Override
        public int getConnTimeOut() {
            return 2;
        }

    }

}
