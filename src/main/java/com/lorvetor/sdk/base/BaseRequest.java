/*
 * Base for SDK HTTP requests. It builds a query string from device, app, SDK and session fields
 * read from SdkState, AppUtils and OaidManager, adds the caller's parameters as a JSON array under
 * "params", and appends an MD5 "sign". The URL falls back to SdkConstants.BASE_URL, and the other
 * HttpRequestParams methods return fixed values: method 1, no body or headers, and 60 for both
 * timeouts.
 */
package com.lorvetor.sdk.base;

import android.content.Context;
import android.text.TextUtils;

import com.lorvetor.sdk.http.HttpRequestParams;
import com.lorvetor.sdk.oaid.OaidManager;
import com.lorvetor.sdk.pay.SdkConstants;
import com.lorvetor.sdk.pay.SdkState;
import com.lorvetor.sdk.util.AppUtils;
import com.lorvetor.sdk.util.Md5Util;
import com.lorvetor.sdk.util.PasswordEncoder;
import com.lorvetor.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseRequest implements HttpRequestParams {

    /**
     * Each Hashtable becomes one JSON object in the "params" array; a null list means no "params"
     * entry at all.
     */
    private List<Hashtable<String, Object>> params;
    protected String url;

    /**
     * 构建默认上传的数据参数
     */
    private LinkedHashMap<String, Object> buildCommonParams() {
        Context appContext = SdkState.getAppContext();
        // The LinkedHashMap keeps insertion order, which is the order the pairs appear in the
        // query string.
        LinkedHashMap<String, Object> par = new LinkedHashMap<>();
        par.put("imei", StringUtil.toParamValue(AppUtils.getImei(appContext)));     //设备号
        par.put("model", StringUtil.toParamValue(AppUtils.getDeviceModel()));   //型号
        par.put("nettype", (AppUtils.getNetworkType(appContext)));      //手机网络状态

        par.put("appid", (SdkState.getAppId()));            //游戏码
        par.put("platform", 1);               //SDK平台参数 1=Android
        par.put("sdktype", 2);                //SDK类型

        par.put("sdkversioncode", (SdkState.getSdkVersionCode()));   //SDKversioncode
        par.put("sdkversionname", (SdkState.getSdkVersionName()));   //SDKversionname
        par.put("appversioncode", (AppUtils.getVersionCode(appContext)));   //游戏APPversioncode
        par.put("appversionname", StringUtil.toParamValue(AppUtils.getVersionName(appContext)));   //游戏APPversionname
        par.put("channelid", (SdkState.getChannelId()));        //渠道码
        par.put("sdkid", SdkState.getSdkPlugin().getSdkId());  //渠道sdk标识

        par.put("imei2", StringUtil.toParamValue(AppUtils.getDeviceKey(appContext)));
        par.put("imei3", StringUtil.toParamValue(AppUtils.getDeviceId(appContext)));
        par.put("androidid", StringUtil.toParamValue(AppUtils.getAndroidId(appContext)));  //androidid


        // User id, name, token and OAID are added only when they are non-empty, so a logged-out
        // request simply lacks those keys.
        if (!TextUtils.isEmpty(SdkState.getUserId())) {
            par.put("userid", (SdkState.getUserId()));         //用户ID
        }
        if (!TextUtils.isEmpty(SdkState.getUserName())){
            par.put("username", StringUtil.toParamValue(SdkState.getUserName()));
        }
        if (!TextUtils.isEmpty(SdkState.getToken())) {
            // The token is sent only in its PasswordEncoder-encoded form.
            par.put("token", PasswordEncoder.encode(SdkState.getToken()));                         //token
        }
        if (!TextUtils.isEmpty(OaidManager.getOAId())) {
            par.put("oaid", OaidManager.getOAId());                                             //oaid设备id
        }
        return par;
    }

    @Override
    public String getQueryString() {

        LinkedHashMap<String, Object> par = buildCommonParams();

        String cpParams = "";
        if (params != null && params.size() >= 0) {
            int parentLength = params.size();
            try {
                JSONArray parent = new JSONArray();
                for (int i = 0; i < parentLength; i++) {
                    Hashtable<String, Object> hash = params.get(i);
                    JSONObject object = new JSONObject();
                    // A caller key that matches a common key removes the common pair; for example,
                    // a caller "userid" drops the top-level userid, and that value is sent only
                    // inside the params JSON.
                    for (String key : hash.keySet()) {
                        par.remove(key);
                        object.put(key, hash.get(key));
                    }
                    parent.put(object);
                }
                // cpParams is assigned only after the whole array is built, so if building it
                // throws, cpParams stays "" and the empty string is both sent and signed.
                cpParams = parent.toString();       // cp参数
            } catch (Exception e) {
                e.printStackTrace();
            }

            par.put("params", StringUtil.toParamValue(cpParams));
        }

        // The sign input is appKey, appId, channelId and the unconverted params text joined with
        // no separators; for example appKey "k", appid "7", channelid "3" and params "[]" give
        // md5("k73[]").
        String sign = (SdkState.getAppKey() + SdkState.getAppId() + SdkState.getChannelId() + cpParams);

        // sign is put last, so it is the final pair in the query.
        par.put("sign", Md5Util.md5(sign));   // sign    MD5(appKey+appid+channelid+params的最终值)


        return toQueryString(par);
    }

    @Override
    public String getUrl() {
        // An empty or null url is replaced by the default once and then kept in the field.
        if (TextUtils.isEmpty(url)){
            url = SdkConstants.BASE_URL;
        }
        return url;
    }

    /**
     * Pairs are joined with plain string concatenation and no URL encoding, so a null value prints
     * as "null". The trailing '&' is removed, and a null or empty map yields "".
     */
    private String toQueryString(LinkedHashMap<String, Object> par) {
        String parString = "";
        if (par != null && par.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String key : par.keySet()) {
                sb.append(key + "=" + par.get(key) + "&");
            }
            sb.deleteCharAt(sb.length() - 1);

            parString = sb.toString();
        }

        return parString;
    }

    public void setParams(List<Hashtable<String, Object>> params) {
        this.params = params;
    }


    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public RequestBody getBody() {
        return null;
    }

    @Override
    public int getConnectTimeout() {
        return 60;
    }

    @Override
    public Hashtable<String, String> getHeaders() {
        return null;
    }

    @Override
    public int getTimeout() {
        return 60;
    }
}
