/*
 * Builds GET request URLs for the SDK's API. Each URL starts from common device, app and user
 * parameters. Any extra params are moved into one URL-encoded JSON array under "params", and an
 * MD5 "sign" is added over the app key, app id, channel id and that JSON text. setExtraParams must
 * be called before getRequestUrl for the extras to be included, as ApiResponsePackage.sendRequest
 * does. The remaining RequestPackage settings are fixed defaults: type 1, 30-second timeouts, no
 * retries, and no headers, body or settings.
 */
package com.tallerel.sdk.common.base;

import android.content.Context;
import android.text.TextUtils;

import com.tallerel.framework.debug.LogUtil;
import com.tallerel.framework.http.RequestPackage;
import com.tallerel.framework.utils.MD5Util;
import com.tallerel.framework.utils.NetWorkUtil;
import com.tallerel.framework.utils.RSAUtil;
import com.tallerel.framework.utils.UrlEncodeUtil;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.config.AppLifecycleManager;
import com.tallerel.sdk.config.DeviceIdHelper;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseRequestPackage implements RequestPackage {
    private ArrayList<Hashtable<String, Object>> extraParams;

    public BaseRequestPackage() {
    }

    /**
     * Joins entries in map order as key=value pairs, with no encoding; values must already be
     * encoded. Example: isUrl true, {a=1,b=x} gives "?a=1&b=x", because the trailing "&" is
     * deleted. isUrl false starts with "&" so the result can extend an existing query. A null or
     * empty map gives "".
     */
    public static String buildQuery(boolean isUrl, LinkedHashMap<String, Object> params) {
        if(params!=null&&params.size()>0) {
            StringBuilder sb = new StringBuilder();
            sb.append(isUrl ? "?" : "&");
            for (String k : params.keySet()) {
                sb.append(k+"="+params.get(k)+"&");
            }
            sb.deleteCharAt(sb.length()-1);
            return sb.toString();
        }
        return "";
    }

    public String getGetRequestParams() {
        LinkedHashMap<String,Object> params = buildCommonParams();
        String paramsStr = "";
        // The block runs whenever the list is non-null, so an empty list still sends params=[] and
        // signs "[]".
        if(this.extraParams != null && this.extraParams.size() >= 0) {
            int count = this.extraParams.size();

            try {
                JSONArray paramsArray = new JSONArray();

                JSONObject item;
                for(int i = 0; i < count; ++i) {
                    Hashtable<String, Object> entry = this.extraParams.get(i);
                    item = new JSONObject();

                    for (String key : entry.keySet()) {
                        // A key present in an extra entry is removed from the top-level query, so
                        // the value travels only inside the JSON. For example, an extra
                        // {"userid":"7"} drops the common userid parameter.
                        params.remove(key);
                        item.put(key, entry.get(key));
                    }

                    paramsArray.put(item);
                }

                // paramsStr is assigned only after every entry is serialized, so any failure
                // leaves it "" and "params" then carries an empty value.
                paramsStr = paramsArray.toString();
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            params.put("params", UrlEncodeUtil.encode(paramsStr));
        }
        // The signature covers the raw JSON text, not its encoded form; with no extras, paramsStr
        // is "" and only the three app values are signed.
        String md5 = MD5Util.getMd5(SdkRuntime.getAppKey() + SdkRuntime.getAppId() + SdkRuntime.getChannelId() + paramsStr);
        params.put("sign", UrlEncodeUtil.encode(md5));
        // The leading "?" lets getRequestUrl append the result directly to the base URL.
        String ret = buildQuery(true,params);
        LogUtil.d("request", this.getBaseUrl() + ret);
        return ret;
    }

    public String getRequestUrl() {
        return this.getBaseUrl()+ getGetRequestParams();
    }

    public HashMap<String, String> getRequestHeaders() {
        return null;
    }

    public RequestBody getPostRequestBody() {
        return null;
    }



    public int getRequestType() {
        return 1;
    }


    public int getConnTimeOut() {
        return 30;
    }

    public int getDataTimeOut() {
        return 30;
    }

    public HashMap<String, String> getSettings() {
        return null;
    }

    public int getRetryTimes() {
        return 0;
    }

    /**
     * LinkedHashMap keeps insertion order, so the query parameters always appear in this order.
     * Some values are URL-encoded here and others go in raw, because buildQuery does no encoding.
     */
    public static LinkedHashMap<String, Object> buildCommonParams() {
        Context context = SdkRuntime.getContext();
        LinkedHashMap<String,Object> param = new LinkedHashMap<>();
        param.put("platform", 1);
        param.put("appid", SdkRuntime.getAppId());
        param.put("imei", DeviceInfo.getDeviceKey(context));
        param.put("imei2", UrlEncodeUtil.encode(DeviceInfo.getImei(context)));
        param.put("imei3", UrlEncodeUtil.encode(DeviceInfo.getImeiCompat(context)));
        param.put("androidid", UrlEncodeUtil.encode(AppUtil.getAndroidId(context)));
        param.put("oaid", SdkRuntime.getOaid());
        param.put("vaid", DeviceIdHelper.getInstance().getVaid());
        param.put("aaid", DeviceIdHelper.getInstance().getAaid());
        param.put("model", DeviceInfo.getDeviceModel());
        // The network type is read only while the app is in the foreground; otherwise the literal
        // "unknown" is sent.
        param.put("nettype", AppLifecycleManager.getInstance().isAppInForeground()? NetWorkUtil.getNetworkType():"unknown");
        param.put("sdkversioncode", String.valueOf(147));
        param.put("sdkversionname", "1.4.7");
        param.put("appversioncode", String.valueOf(DeviceInfo.getVersionCode()));
        param.put("appversionname", UrlEncodeUtil.encode(DeviceInfo.getVersionName()));
        param.put("channelid", SdkRuntime.getChannelId());
        param.put("sdktype", Integer.valueOf(0));
        param.put("sdkid", 10000);
        param.put("reyunmid", AppUtil.getReYunDeviceId());
        // Each user field is sent only when non-empty, so logged-out requests carry none of them.
        if(!TextUtils.isEmpty(UserManager.getUserId())) {
            param.put("userid", UserManager.getUserId());
        }

        if(!TextUtils.isEmpty(UserManager.getUserName())) {
            param.put("username", UrlEncodeUtil.encode(UserManager.getUserName()));
        }

        if(!TextUtils.isEmpty(UserManager.getToken())) {
            // The token is RSA-encrypted and then URL-encoded, because the encrypted text may
            // contain characters that are not allowed in a query.
            param.put("token", UrlEncodeUtil.encode(RSAUtil.getRASEncrypt(UserManager.getToken())));
        }

        if(!TextUtils.isEmpty(UserManager.getSubAccountName())) {
            param.put("altid", UserManager.getSubAccountName());
        }

        if(!TextUtils.isEmpty(UserManager.getUserChannelId())) {
            param.put("userchannelid", UserManager.getUserChannelId());
        }
        return param;
    }

    public void setExtraParams(ArrayList<Hashtable<String, Object>> extraParams) {
        this.extraParams = extraParams;
    }
}
