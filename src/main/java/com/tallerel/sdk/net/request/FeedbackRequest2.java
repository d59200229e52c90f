/*
 * Sends a contact and feedback text as one cmd 807 entry through FeedbackUrlProvider. The reply
 * body is never read: onSuccess only marks success when the callback is for cmd 807.
 */
package com.tallerel.sdk.net.request;

import com.tallerel.sdk.common.base.ApiResponsePackage;
import com.tallerel.sdk.common.base.BaseRequestPackage;
import com.tallerel.sdk.net.UrlConfig;

import java.util.ArrayList;
import java.util.Hashtable;

public class FeedbackRequest2 extends ApiResponsePackage {

    public FeedbackRequest2 sendFeedback(String contact, String content) {
        ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> feedbackParams = new Hashtable<String, Object>();
        feedbackParams.put("cmd", 807);
        feedbackParams.put("contact", contact);
        feedbackParams.put("content", content);
        requestList.add(feedbackParams);
        sendRequest(new FeedbackUrlProvider(), requestList);
        return this;
    }

    class FeedbackUrlProvider extends BaseRequestPackage {

        @Override
        public String getBaseUrl() {
            return UrlConfig.getBaseUrl();
        }
    }

    @Override
    protected boolean onSuccess(int cmd, String json, String msg) {
        // An empty or null body still counts as success here, because no JSON is parsed. Callbacks
        // for other cmds change nothing and return true.
        if (cmd == 807) {
            setSuccess(true);
        }
        return true;
    }
}
