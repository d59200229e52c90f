/*
 * Fetches the global SDK configuration with cmd 802 and decodes it with Gson into a
 * SdkGlobalConfigInfo. request sends only the cmd through an anonymous config with the UrlConfig
 * base URL, 3 retries and data and connection timeouts of 2 each. These are the same settings
 * ConfigRequest uses for the same cmd. onSuccess sets success explicitly to true or false after
 * each decode attempt, while the other Gson-based requests here leave the flag alone when decoding
 * fails.
 */
package com.tallerel.sdk.net.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tallerel.sdk.common.base.ApiResponsePackage;
import com.tallerel.sdk.common.base.BaseRequestPackage;
import com.tallerel.sdk.common.entity.SdkGlobalConfigInfo;
import com.tallerel.sdk.net.UrlConfig;

import java.util.ArrayList;
import java.util.Hashtable;

public class SdkGlobalConfigRequest extends ApiResponsePackage {

    private SdkGlobalConfigInfo configInfo;

    @Override
    protected boolean onSuccess(int cmd, String data, String desc) {
        if (cmd == 802) {
            if (!TextUtils.isEmpty(data)) {
                // isSuccess starts false so that a JsonSyntaxException still reaches
                // setSuccess(false), which replaces any earlier success. configInfo keeps its
                // previous value in that case. Empty data, or any other cmd, skips both the decode
                // and the flag update.
                boolean isSuccess = false;
                try {
                    SdkGlobalConfigInfo info = new Gson().fromJson(data, SdkGlobalConfigInfo.class);
                    setConfigInfo(info);
                    isSuccess = true;
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                setSuccess(isSuccess);
            }
        }
        return true;
    }

    public SdkGlobalConfigInfo getConfigInfo() {
        return configInfo;
    }

    public SdkGlobalConfigRequest request() {
        ArrayList<Hashtable<String, Object>> paramList = new ArrayList<>();
        Hashtable<String, Object> params = new Hashtable<>();
        Hashtable<String, Object> extParams = new Hashtable<>();
        params.put("cmd", 802);
        paramList.add(params);
        this.sendRequest(new BaseRequestPackage() {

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

                         }, paramList
        );
        return this;
    }

    public void setConfigInfo(SdkGlobalConfigInfo configInfo) {
        this.configInfo = configInfo;
    }

}
