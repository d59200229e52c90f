/*
 * Fetches one record of four strings (link, qqIntro, qq, qqKey) from the SDK's base URL with a
 * single blocking call. requestQqInfo builds a one-entry parameter list with cmd 122 and hands a
 * QqInfoRequest and a QqInfoParser to HttpHelper.send. It then asks the handler to fill a fresh
 * QqInfo. QqInfoParser reads the JSON array reply and looks for the entry whose cmd matches the
 * request.
 */
package com.lorvetor.sdk.api2;

import android.text.TextUtils;

import com.lorvetor.sdk.base.BaseRequest;
import com.lorvetor.sdk.base.BaseResponse;
import com.lorvetor.sdk.base.BaseResponseHandler;
import com.lorvetor.sdk.http.ApiResponseHandler;
import com.lorvetor.sdk.http.HttpHelper;
import com.lorvetor.sdk.pay.SdkConstants;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class QqInfoProvider {

    public static class QqInfo extends BaseResponse {
        public String link, qqIntro, qq, qqKey;
    }

    class QqInfoParser extends BaseResponseHandler<QqInfo> {
        @Override
        protected void parseBody(QqInfo response, String body) {
            try {
                JSONArray jsonArray = new JSONArray(body);
                for (int i = 0, len = jsonArray.length(); i < len; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    int cmd = jsonObject.getInt("cmd");
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    // Only the first entry with cmd 122 is used, and the loop stops there; if no
                    // such entry exists, the response is left untouched. A missing cmd, code or
                    // message key throws, which the catch below swallows, ending the scan early.
                    if (cmd == 122) {
                        // Code 1 fills the four fields and marks success. Any other code, e.g.
                        // {"cmd":122,"code":0,"message":"x"}, gives success false and msg "x".
                        if (code == 1) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            response.link = data.optString("link");
                            response.qqIntro = data.optString("qqintro");
                            response.qq = data.optString("qq");
                            response.qqKey = data.optString("qqkey");
                            response.setSuccess(true);
                        } else {
                            response.setSuccess(false);
                            response.setMsg(message);
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class QqInfoRequest extends BaseRequest {
        @Override
        public String getUrl() {
            // Falls back to SdkConstants.BASE_URL only when no url has been set, and stores it so
            // later calls return the same value.
            if (TextUtils.isEmpty(this.url)) {
                this.url = SdkConstants.BASE_URL;
            }
            return this.url;
        }
    }

    /**
     * Blocks the calling thread on the network call. Returns null when sending or handling throws;
     * otherwise returns a QqInfo whose success flag shows whether the fields were filled.
     */
    public QqInfo requestQqInfo(int screentype, int opttype) {
        ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> param = new Hashtable<String, Object>();
        param.put("cmd", 122);
        param.put("screentype", screentype);
        param.put("opttype", opttype);
        params.add(param);

        BaseRequest request = new QqInfoRequest();
        ApiResponseHandler<QqInfo> handler = new QqInfoParser();
        request.setParams(params);
        try {
            HttpHelper.send(request, handler);
            QqInfo qqInfo = new QqInfo();
            handler.handleResponse(qqInfo);
            return qqInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
