/*
 * Sends a real-name check as a three-cmd batch: 120, then 802 for remote config and 208 for pay
 * types, all answered through BaseAccountRequest.onSuccess.
 */
package com.tallerel.sdk.net.request;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Hashtable;

public class RealNameRequest extends BaseAccountRequest {

    /**
     * 实名认证
     * @param name 姓名
     * @param idcard 身份证号
     * @return 当前请求
     */
    public RealNameRequest verifyRealName(String name, String idcard) {
        ArrayList<Hashtable<String, Object>> listParam = new ArrayList<>();

        Hashtable<String, Object> paramMap = new Hashtable<>();
        paramMap.put("cmd", 120);

        // Name and idcard are sent only as a pair; if either is empty, cmd 120 goes out with
        // neither.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(idcard)) {
            paramMap.put("name", name);
            paramMap.put("idcard", idcard);
        }
        listParam.add(paramMap);

        paramMap = new Hashtable<>();
        paramMap.put("cmd", 802);
        listParam.add(paramMap);

        paramMap = new Hashtable<>();
        paramMap.put("cmd", 208);
        listParam.add(paramMap);

        sendRequest(new BaseAccountTask(), listParam);
        return this;
    }
}
