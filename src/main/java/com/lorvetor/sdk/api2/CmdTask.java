/*
 * Sends a caller-built parameter table as a one-element list and returns the reply entry whose cmd
 * equals the given number. request posts to SdkConstants.API_URL through an anonymous BaseRequest.
 * CmdTaskParser, created with that number, copies the matching entry's JSON text, success and
 * message into a CmdTaskResponse.
 */
package com.lorvetor.sdk.api2;

import com.lorvetor.sdk.base.BaseRequest;
import com.lorvetor.sdk.base.BaseResponse;
import com.lorvetor.sdk.base.BaseResponseHandler;
import com.lorvetor.sdk.http.HttpHelper;
import com.lorvetor.sdk.pay.SdkConstants;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdTask {

    /**
     * Never returns null, and failures are reported through the message. cmd is not added to
     * params: it only selects which reply entry to read and is copied to the response, so params
     * must carry whatever the server needs.
     */
    public CmdTaskResponse request(final int cmd, Hashtable<String, Object> params) {
        CmdTaskResponse response = new CmdTaskResponse();
        response.setCmd(cmd);

        // Null or empty tables are rejected early, and success is left untouched.
        if (params == null || params.isEmpty()) {
            response.setMsg("params cannot be null。");
            return response;
        }

        List<Hashtable<String, Object>> mParamsList;

        mParamsList = new ArrayList<Hashtable<String, Object>>();
        mParamsList.add(params);

        BaseRequest request = new BaseRequest() {

            @Override
            public String getUrl() {

                return SdkConstants.API_URL;
            }
        };
        CmdTaskParser parser = new CmdTaskParser(cmd);
        request.setParams(mParamsList);

        try {
            HttpHelper.send(request, parser);
            parser.handleResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed send or handleResponse leaves the exception text as the message.
            response.setMsg(e.getMessage());
        }

        return response;
    }

    static class CmdTaskParser extends BaseResponseHandler<CmdTaskResponse> {
        private final int cmd;

        public CmdTaskParser(int cmd) {
            this.cmd = cmd;
        }

        @Override
        protected void parseBody(CmdTaskResponse response, String body) {
            try {

                JSONArray rootArray = new JSONArray(body);
                int len = rootArray.length();

                for (int i = 0; i < len; i++) {
                    JSONObject jData = rootArray.getJSONObject(i);
                    int cmd = jData.getInt("cmd");
                    int code = jData.getInt("code");
                    String message = jData.getString("message");

                    // Entries for other commands are skipped, and the first match ends the loop.
                    // With no match, the response keeps its earlier fields. data holds the whole
                    // matching entry, not just its data field, and success is true only for code
                    // 1.
                    if (cmd != this.cmd) {
                        continue;
                    }

                    response.setData(jData.toString());
                    response.setSuccess(code == 1);
                    response.setMsg(message);

                    break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                response.setMsg(e.getMessage());
            }
        }
    }

    public static class CmdTaskResponse extends BaseResponse {
        private int cmd;
        private String data;

        public int getCmd() {
            return cmd;
        }

        public String getData() {
            return data;
        }

        public void setCmd(int cmd) {
            this.cmd = cmd;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
