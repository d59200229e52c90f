/*
 * Sends one parameter table and returns the raw reply body as text with success set, without
 * interpreting it. The key field is shared state: requestWithKey stores it, and
 * CommonTaskRequest.getUrl uses it as the request URL. So the URL chosen for one call carries over
 * to later calls on the same instance.
 */
package com.lorvetor.sdk.api2;

import android.text.TextUtils;

import com.lorvetor.sdk.base.BaseRequest;
import com.lorvetor.sdk.base.BaseResponse;
import com.lorvetor.sdk.base.BaseResponseHandler;
import com.lorvetor.sdk.http.HttpHelper;
import com.lorvetor.sdk.pay.SdkConstants;
import com.lorvetor.sdk.util.DebugLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

//通用Task
public class CommonTask {
    /**
     * Holds the URL in use. After any getUrl call that finds it empty, it is set to
     * SdkConstants.API_URL.
     */
    private String key;

    public static class CommonTaskResponse extends BaseResponse {
        private String result;

        public String getResult() {
            return result;
        }
    }

    class CommonTaskParser extends BaseResponseHandler<CommonTaskResponse> {

        @Override
        protected void parseBody(CommonTaskResponse response, String body) {
            // Every body is accepted: any text, even an error reply, becomes the result with
            // success true.
            response.result = body;
            response.setSuccess(true);
        }
    }

    /**
     * Uses whatever key the instance already holds, for example one left by an earlier
     * requestWithKey, and falls back to the default URL when none is set. Returns null for null
     * params or when the call throws, logging the exception message.
     */
    public CommonTaskResponse request(Hashtable<String,Object> mParams) {
        if(mParams == null){
            return null;
        }
        List<Hashtable<String, Object>> mParamsList;

        mParamsList = new ArrayList<Hashtable<String, Object>>();

        mParamsList.add(mParams);



        CommonTaskRequest request = new CommonTaskRequest();
        CommonTaskParser parser = new CommonTaskParser();
        request.setParams(mParamsList);

        CommonTaskResponse commonTaskResponse;
        try {
            HttpHelper.send(request, parser);
            commonTaskResponse = new CommonTaskResponse();
            parser.handleResponse(commonTaskResponse);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.log("[CommonTask request]:catch->"+e.getMessage());
            return null;
        }

        return commonTaskResponse;
    }

    /**
     * A null key or null params return null without changing the stored key. An empty key falls
     * back to the default URL in getUrl. Exceptions also return null, without any logging.
     */
    public CommonTaskResponse requestWithKey(String key,Hashtable<String,Object> mParams) {
        if (key ==null || mParams == null) {
            return null;
        }

        this.key = key;
        List<Hashtable<String, Object>> mParamsList;

        mParamsList = new ArrayList<Hashtable<String, Object>>();

        mParamsList.add(mParams);

        CommonTaskRequest request = new CommonTaskRequest();
        CommonTaskParser parser = new CommonTaskParser();
        request.setParams(mParamsList);

        CommonTaskResponse commonTaskResponse;
        try {
            HttpHelper.send(request, parser);
            commonTaskResponse = new CommonTaskResponse();
            parser.handleResponse(commonTaskResponse);
        } catch (Exception e) {
            return null;
        }

        return commonTaskResponse;
    }

    class CommonTaskRequest extends BaseRequest {
        @Override
        public String getUrl() {
            if (TextUtils.isEmpty(CommonTask.this.key)) {
                CommonTask.this.key = SdkConstants.API_URL;
                url = CommonTask.this.key;
            }else {
                url = CommonTask.this.key;
            }

            return url;

        }
    }

}
