/*
 * Submits a code as cmd 126 and appends bare cmd 802 and cmd 208 entries to the same batch, in
 * that order. The three entries go through BaseAccountTask, and the reply handling comes from
 * BaseAccountRequest.
 */
package com.tallerel.sdk.net.request;

import java.util.ArrayList;
import java.util.Hashtable;

public class CodeRequest extends BaseAccountRequest {

    public CodeRequest submitCode(String code) {
        ArrayList<Hashtable<String,Object>> requestList = new ArrayList<Hashtable<String,Object>>();

        Hashtable<String ,Object> params = new Hashtable<String ,Object>();
        params.put("cmd",126);
        params.put("code",code);
        requestList.add(params);

        // The two extra entries carry only their cmd, with no other parameters.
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
