/*
 * Turns raw response bytes, given earlier through setResponseBytes, into a BaseResponse. The text
 * is stored as srcResp, and a body starting with "{" is read as an error: success becomes false
 * and msg takes its "message" field, or "basal error" when that field is missing. Any other
 * non-empty text goes to the subclass's parseBody.
 */
package com.lorvetor.sdk.base;

import android.text.TextUtils;

import com.lorvetor.sdk.http.ApiResponseHandler;
import com.lorvetor.sdk.util.DebugLog;

import org.json.JSONObject;

public abstract class BaseResponseHandler<T extends BaseResponse> implements ApiResponseHandler<T> {

    private byte[] responseBytes;

    @Override
    public void handleResponse(T response) {
        // With no bytes set, or an empty array, the response is left unchanged.
        if (responseBytes != null && responseBytes.length > 0) {
            try {
                // Decodes with the platform default charset.
                String srcResp = new String(responseBytes);
                DebugLog.log("response", srcResp);
                response.setSrcResp(srcResp);

                if (!TextUtils.isEmpty(srcResp)) {
                    if (srcResp.startsWith("{")) {
                        JSONObject body = new JSONObject(srcResp);
                        response.setSuccess(false);
                        final String errMsg = body.optString("message", ("basal error"));
                        response.setMsg(errMsg);
                    } else {
                        parseBody(response, srcResp);
                    }
                }
            } catch (Exception e) {
                // Exceptions from the JSON parsing or from parseBody are only printed, which can
                // leave the response partly filled.
                e.printStackTrace();
            }
        }
    }

    protected abstract void parseBody(T response, String srcResp);

    @Override
    public void setResponseBytes(byte[] responseBytes) {
        this.responseBytes = responseBytes;
    }
}
