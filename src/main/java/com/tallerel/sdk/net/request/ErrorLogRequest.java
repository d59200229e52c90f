/*
 * Uploads one error log entry as cmd 901. reportError builds the parameter map, records the cmd in
 * pendingCmds and sends through ErrorLogTask, which posts the parameters form-encoded to the base
 * URL from UrlConfig.
 */
package com.tallerel.sdk.net.request;

import java.util.ArrayList;
import java.util.Hashtable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.tallerel.sdk.common.base.ApiResponsePackage;
import com.tallerel.sdk.common.base.BaseRequestPackage;
import com.tallerel.sdk.net.UrlConfig;

/**
 * 错误日志上传请求包
 *
 */
public class ErrorLogRequest extends ApiResponsePackage {


    /**
     * 等待处理的CMD请求包
     */
    private final ArrayList<Integer> pendingCmds = new ArrayList<>();


    /**
     * 错误日志上传任务
     */
    class ErrorLogTask extends BaseRequestPackage {

        MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");

        public ErrorLogTask() {

        }

        /**
         * Uses the base URL itself as the request URL.
         */
        @Override
        public String getRequestUrl() {
            return getBaseUrl();
        }

        @Override
        public int getRequestType() {
            return 2;
        }

        @Override
        public RequestBody getPostRequestBody() {
            // The body reuses the GET-style parameter string as an
            // application/x-www-form-urlencoded payload.
            return RequestBody.create(mediaType, getGetRequestParams());
        }

        @Override
        public String getBaseUrl() {
            return UrlConfig.getBaseUrl();
        }
    }


    @Override
    protected boolean onSuccess(int cmd, String data, String message) {
        // Unlike the other requests here, a 901 response marks success and returns false; every
        // other cmd returns true without touching success.
        if (cmd == 901) {
            setSuccess(true);
            return false;
        }
        return true;
    }

    public ErrorLogRequest reportError(int type, String errId, String errLog) throws Exception {
        /**
         * 请求组包
         */
        ArrayList<Hashtable<String, Object>> listParam = new ArrayList<>();
        Hashtable<String, Object> paramMap = new Hashtable<>();
        Integer cmd = 901;
        paramMap.put("cmd", cmd);
        // The type argument is sent under the key id. errId and errLog must be non-null, because
        // Hashtable rejects null values.
        paramMap.put("id", type);
        paramMap.put("dataid", errId);
        paramMap.put("errorlog", errLog);
        listParam.add(paramMap);
        /**
         * pending cmd cache
         */
        pendingCmds.add(cmd);
        /**
         * 发起请求
         */
        sendRequest(new ErrorLogRequest.ErrorLogTask(), listParam);
        return this;
    }
}
