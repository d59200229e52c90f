/*
 * Logs in with two one-click token strings as cmd 130, followed in the same batch by bare cmd 802
 * and cmd 208 entries. The list goes through BaseAccountTask, and the reply handling comes from
 * BaseAccountRequest.
 */
package com.tallerel.sdk.net.request;

import java.util.ArrayList;
import java.util.Hashtable;

public class OneClickLoginRequest extends BaseAccountRequest {

    public OneClickLoginRequest oneClickLogin(String oneclickToken,String oneclickAccessToken) {
        ArrayList<Hashtable<String,Object>> requestList = new ArrayList<Hashtable<String,Object>>();

        Hashtable<String ,Object> params = new Hashtable<String ,Object>();
        params.put("cmd",130);
        // Both tokens are sent as given, without RSAUtil.getRASEncrypt. A null token makes
        // Hashtable.put throw NullPointerException.
        params.put("oneclickToken",oneclickToken);
        params.put("oneclickAccessToken",oneclickAccessToken);
        requestList.add(params);

        Hashtable<String, Object> configParams = new Hashtable<String, Object>();
        configParams.put("cmd", 802);
        requestList.add(configParams);

        Hashtable<String, Object> versionParams = new Hashtable<String, Object>();
        versionParams.put("cmd", 208);
        requestList.add(versionParams);

        sendRequest(new BaseAccountTask(),requestList);
        return this;
    }
}
