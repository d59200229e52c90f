/*
 * Fetches notices with cmd 1001 and sorts the reply into three slots: announcement, update and
 * forced update. fetchNotices sends the request and passes a fresh NoticeResponse to the parser.
 * NoticeParser.parseBody walks every cmd 1001 entry in the reply array and fills one MsgInfo per
 * data item according to its msgtype. NoticeRequest supplies the URL.
 */
package com.lorvetor.sdk.api2;

import android.text.TextUtils;

import com.lorvetor.sdk.base.BaseRequest;
import com.lorvetor.sdk.base.BaseResponse;
import com.lorvetor.sdk.base.BaseResponseHandler;
import com.lorvetor.sdk.http.HttpHelper;
import com.lorvetor.sdk.model.MsgInfo;
import com.lorvetor.sdk.pay.SdkConstants;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeTask {

    /**
     * Each slot stays null when the reply has no item of that type.
     */
    public static class NoticeResponse extends BaseResponse {
        public MsgInfo announcement;
        public MsgInfo update;
        public MsgInfo forcedUpdate;
    }

    class NoticeParser extends BaseResponseHandler<NoticeResponse> {

        @Override
        protected void parseBody(NoticeResponse response, String body) {
            try {
                JSONArray rootArray = new JSONArray(body);
                int len = rootArray.length();

                // The loop does not stop at the first cmd 1001 entry: every such entry is read. An
                // entry with a code other than 1 sets success false and ends the loop, even after
                // earlier items set it true.
                for (int i = 0; i < len; i++) {

                    JSONObject jData = rootArray.getJSONObject(i);
                    int cmd = jData.getInt("cmd");
                    int code = jData.getInt("code");
                    String message = jData.getString("message");

                    if (cmd != 1001) {
                        continue;
                    }

                    if (code != 1) {
                        response.setSuccess(false);
                        response.setMsg(message);
                        break;
                    }

                    // getJSONArray requires data to be present. A missing or non-array data field
                    // throws, and the catch ends parsing with whatever was filled so far.
                    JSONArray dataArray = jData.getJSONArray("data");
                    int dataArrayLength = dataArray.length();

                    // Success is set true only when an item of type 1, 2 or 3 is stored. Items of
                    // any other msgtype are ignored, so a reply with none of these types leaves
                    // success unset. A later item of the same type replaces an earlier one.
                    for (int d = 0; d < dataArrayLength; d++) {
                        JSONObject item = dataArray.getJSONObject(d);
                        String type = item.getString("msgtype");

                        if ("1".equals(type)) {
                            MsgInfo announcement = new MsgInfo();

                            announcement.msgType = type;
                            announcement.msgId = item.getString("msgid");
                            // The value is discarded, but getLong still throws if time is missing
                            // or not numeric, so the field is required for the item to be
                            // accepted.
                            item.getLong("time"); //time
                            announcement.showType = item.getInt("showtype");
                            announcement.title = item.getString("title");
                            announcement.content = item.getString("content");
                            announcement.isForce = item.optInt("isforce", 0);

                            response.announcement = announcement;
                            response.setSuccess(true);
                        } else if ("2".equals(type)) {
                            MsgInfo update = new MsgInfo();

                            update.msgType = type;
                            update.msgId = item.getString("msgid");
                            item.getLong("time"); //time;
                            update.showType = item.getInt("showtype");
                            update.title = item.getString("title");
                            update.content = item.getString("content");
                            // These fields are only checked for presence. If any one is missing,
                            // it throws and parsing stops before response.update is assigned.
                            item.getString("name"); //name;
                            item.getLong("filesize"); //filesize;
                            item.getString("filehash"); //filehash;
                            item.getString("versioncode"); //versioncode;
                            item.getString("versionname"); //versionname;
                            update.packageName = item.getString("packagename");
                            update.downloadUrl = item.getString("downloadurl");
                            item.getString("icon");//icon;
                            item.getInt("acttype");//acttype;
                            // For the update type isforce is optional with 0 as the default,
                            // whereas the forced-update branch below reads it with getInt and so
                            // requires it.
                            update.isForce = item.optInt("isforce", 0);

                            response.update = update;
                            response.setSuccess(true);
                        } else if ("3".equals(type)) {
                            MsgInfo forcedUpdate = new MsgInfo();

                            forcedUpdate.msgType = type;
                            forcedUpdate.msgId = item.getString("msgid");
                            item.getLong("time"); //time;
                            forcedUpdate.showType = item.getInt("showtype");
                            forcedUpdate.title = item.getString("title");
                            forcedUpdate.content = item.getString("content");
                            forcedUpdate.isForce = item.getInt("isforce");
                            item.getLong("filesize"); //filesize;
                            item.getString("filehash");
                            item.getString("versioncode");
                            item.getString("versionname");
                            forcedUpdate.packageName = item.getString("packagename");
                            forcedUpdate.downloadUrl = item.getString("downloadurl");
                            item.getString("icon");
                            item.getInt("acttype");

                            response.forcedUpdate = forcedUpdate;
                            response.setSuccess(true);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null if send or handleResponse throws.
     */
    public NoticeResponse fetchNotices() {
        List<Hashtable<String, Object>> kvList = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> kvs = new Hashtable<String, Object>();
        kvs.put("cmd", 1001);
        // infojson is sent as literal JSON text with an empty msgtype.
        kvs.put("infojson", "{\"msgtype\":\"\"}");
        kvList.add(kvs);

        NoticeRequest request = new NoticeRequest();
        NoticeParser parser = new NoticeParser();
        request.setParams(kvList);

        NoticeResponse noticeResponse;
        try {
            HttpHelper.send(request, parser);
            noticeResponse = new NoticeResponse();
            parser.handleResponse(noticeResponse);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return noticeResponse;
    }

    class NoticeRequest extends BaseRequest {
        @Override
        public String getUrl() {
            // API_URL fills url only when it is empty, so a preset url is kept.
            if (TextUtils.isEmpty(url)) {
                url = SdkConstants.API_URL;
            }

            return url;
        }
    }
}
