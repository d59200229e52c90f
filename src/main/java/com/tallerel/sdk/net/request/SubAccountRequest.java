/*
 * Looks up a sub-account by altid with cmd 124 and keeps the SubAccountInfo.parse result. request
 * sends the cmd and altid through a config with the UrlConfig base URL. For cmd 124, onSuccess
 * stores whatever parse returns and marks success without first checking data for emptiness, so
 * SubAccountInfo.parse decides how empty data is handled.
 */
package com.tallerel.sdk.net.request;

import com.tallerel.sdk.common.base.ApiResponsePackage;
import com.tallerel.sdk.common.base.BaseRequestPackage;
import com.tallerel.sdk.common.entity.SubAccountInfo;
import com.tallerel.sdk.net.UrlConfig;

import java.util.ArrayList;
import java.util.Hashtable;

public class SubAccountRequest extends ApiResponsePackage {

    private SubAccountInfo subAccountInfo;

    @Override
    protected boolean onSuccess(int cmd, String data, String desc) {
        if(cmd==124){
            setSubAccountInfo(SubAccountInfo.parse(data));
            setSuccess(true);
        }
        return true;
    }

    public SubAccountRequest request(String altID){
        ArrayList<Hashtable<String, Object>> paramList = new ArrayList<>();
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("cmd", 124);
        // Hashtable rejects null values, so a null altID throws NullPointerException here, before
        // any request is made.
        params.put("altid", altID);
        paramList.add(params);
        this.sendRequest(new SubAccountServerConfig(), paramList);
        return this;
    }

    public SubAccountInfo getSubAccountInfo() {
        return subAccountInfo;
    }


    public void setSubAccountInfo(SubAccountInfo subAccountInfo) {
        this.subAccountInfo = subAccountInfo;
    }

    class SubAccountServerConfig extends BaseRequestPackage {

        @Override
        public String getBaseUrl() {
            return UrlConfig.getBaseUrl();
        }

    }
}
