/*
 * Requests the ad list by sending one parameter table with cmd 814 and turns the reply into an
 * AdListResponse. fetchAdList builds the request and the parser and passes both to
 * HttpHelper.send. It then hands a fresh response to the parser's handleResponse.
 * AdListParser.parseBody reads the body as a JSON array of reply entries and picks out the one for
 * cmd 814, and AdListRequest supplies the URL.
 */
package com.lorvetor.sdk.api2;

import android.text.TextUtils;

import com.lorvetor.sdk.base.BaseRequest;
import com.lorvetor.sdk.base.BaseResponse;
import com.lorvetor.sdk.base.BaseResponseHandler;
import com.lorvetor.sdk.http.HttpHelper;
import com.lorvetor.sdk.model.AdInfo;
import com.lorvetor.sdk.pay.SdkConstants;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdListTask {

    /**
     * Result holder; ads stays null unless the matching entry carries a non-empty data array.
     */
    public static class AdListResponse extends BaseResponse{
        private List<AdInfo> ads;

        public List<AdInfo> getAds() {
            return ads;
        }

        public void setAds(List<AdInfo> ads) {
            this.ads = ads;
        }
    }

    class AdListParser extends BaseResponseHandler<AdListResponse> {

        @Override
        protected void parseBody(AdListResponse response, String body) {

            try {
                JSONArray rootArray = new JSONArray(body);
                int len = rootArray.length();

                for (int i = 0; i < len; i++) {
                    JSONObject jData = rootArray.getJSONObject(i);
                    int cmd = jData.getInt("cmd");
                    int code = jData.getInt("code");
                    String message = jData.getString("message");

                    if (cmd != 814) {
                        continue;
                    }

                    if (code != 1) {
                        response.setSuccess(false);
                        response.setMsg(message);
                        break;
                    }

                    JSONArray dArray = jData.optJSONArray("data");
                    // An absent or empty data array still counts as success and leaves ads null.
                    // Example: a cmd 814 entry with code 1 and data [] gives success true and no
                    // list.
                    if (dArray != null && dArray.length() > 0) {
                        List<AdInfo> adList = new ArrayList<AdInfo>();
                        int dlen = dArray.length();
                        for (int j = 0; j < dlen; j++) {
                            JSONObject acObj = dArray.getJSONObject(j);
                            AdInfo adItem = new AdInfo();
                            // optString gives an empty string for a missing field, so incomplete
                            // items are kept rather than rejected.
                            adItem.setAdIndex(acObj.optString("adindex"));
                            adItem.setAdName(acObj.optString("adname"));
                            adItem.setAdInfo(acObj.optString("adinfo"));
                            adList.add(adItem);
                        }
                        response.setAds(adList);
                    }
                    response.setSuccess(true);
                    break;
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns null when send or handleResponse throws. Otherwise the response is returned even if
     * parsing set no outcome.
     */
    public AdListResponse fetchAdList() {
        List<Hashtable<String, Object>> kvList = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> kvs = new Hashtable<String, Object>();
        kvs.put("cmd", 814);
        kvList.add(kvs);

        AdListRequest request = new AdListRequest();
        AdListParser parser = new AdListParser();
        request.setParams(kvList);

        AdListResponse adListResponse;
        try {
            HttpHelper.send(request, parser);
            adListResponse = new AdListResponse();
            parser.handleResponse(adListResponse);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return adListResponse;
    }

    class AdListRequest extends BaseRequest {
        @Override
        public String getUrl() {
            // The URL is filled from SdkConstants.API_URL only when url is empty, so a url already
            // set on the request is kept.
            if (TextUtils.isEmpty(url)) {
                url = SdkConstants.API_URL;
            }

            return url;
        }
    }
}
