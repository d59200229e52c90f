/*
 * Submits user feedback text as a single cmd 809 request via FeedbackTask to UrlConfig's base URL.
 * An 809 response marks success without reading any data.
 */
package com.tallerel.sdk.net.request;

import com.tallerel.sdk.common.base.ApiResponsePackage;
import com.tallerel.sdk.common.base.BaseRequestPackage;
import com.tallerel.sdk.net.UrlConfig;

import java.util.ArrayList;
import java.util.Hashtable;

public class FeedbackRequest extends ApiResponsePackage {

    /**
     * 提交反馈
     * @param message 反馈内容
     * @return 当前请求
     */
    public FeedbackRequest submitFeedback(String message) {
        ArrayList<Hashtable<String, Object>> listParam = new ArrayList<>();

        Hashtable<String, Object> paramMap = new Hashtable<>();
        paramMap.put("cmd", 809);
        // message must be non-null, because Hashtable rejects null values.
        paramMap.put("content", message);
        listParam.add(paramMap);

        sendRequest(new FeedbackTask(), listParam);
        return this;
    }

    @Override
    protected boolean onSuccess(int cmd, String dataJsonStr, String msg) {
        // Success needs only the matching cmd; the reply body is ignored, even if empty.
        if (cmd == 809) {
            setSuccess(true);
        }
        return true;
    }

    class FeedbackTask extends BaseRequestPackage {

        FeedbackTask() {
        }

        @Override
        public String getBaseUrl() {
            return UrlConfig.getBaseUrl();
        }

    }
}
