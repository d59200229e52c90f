/*
 * Holds the outcome of one response: code, message, success flag and raw bytes. setResponseData
 * decodes the bytes as text. A body starting with "{" is taken as a failure object and only its
 * message is read. Any other non-empty body goes to the subclass's parseData, which sets the
 * fields through the setters.
 */
package com.tallerel.sdk.common.base;

import android.text.TextUtils;

import com.tallerel.framework.debug.LogUtil;
import com.tallerel.framework.http.ResponsePackage;

import org.json.JSONObject;

public abstract class BaseResponsePackage implements ResponsePackage {


    protected  String message;
    private int code;
    protected boolean success;
    protected byte[] rawData;

    public BaseResponsePackage() {
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        // When no message was set, this falls back to "result_ok" on success and a generic failure
        // text otherwise, so callers never get an empty message.
        return TextUtils.isEmpty(message)?(isSuccess()?"result_ok":"连接失败。"):message;
    }

    public boolean isSuccess()
    {
        return success;
    }
    public boolean isDataEmpty() {
        // Only null counts as empty; a zero-length array is stored but not parsed.
        return rawData == null;
    }

    public void setResponseData(byte[] data) {
        rawData = data;
        if (rawData != null && rawData.length > 0) {
            try {
                // The bytes are decoded with the platform default charset.
                String text = new String(rawData);
                LogUtil.d("response", text);
                if (!TextUtils.isEmpty(text)) {
                    // A top-level JSON object is always treated as an error, with a default text
                    // when "message" is missing, so parseData only ever sees non-object bodies.
                    if (text.startsWith("{")) {
                        JSONObject json = new JSONObject(text);
                        setSuccess(false);
                        setMessage(json.optString("message", "网络请求失败。"));
                    } else {
                        parseData(text);
                    }
                }
            } catch (Exception e) {
                // Parse errors are only logged; the fields keep whatever values they had before
                // the failure.
                e.printStackTrace();
            }

        }
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setMessage(String msg) {
        this.message = msg;
    }
    protected abstract void parseData(String data);
}
