/*
 * Reports a player's role data with cmd 10902 and returns only whether the server accepted it.
 * reportRole builds one parameter table and sends it with RoleReportRequest. It then passes a
 * fresh RoleReportResponse to RoleReportParser, which looks for the first cmd 10902 entry in the
 * reply array.
 */
package com.lorvetor.sdk.api2;

import com.lorvetor.sdk.base.BaseRequest;
import com.lorvetor.sdk.base.BaseResponse;
import com.lorvetor.sdk.base.BaseResponseHandler;
import com.lorvetor.sdk.http.HttpHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoleReportTask {

    /**
     * Carries no fields of its own; only the success flag and message inherited from BaseResponse
     * are used.
     */
    public static class RoleReportResponse extends BaseResponse{
    }

    class RoleReportParser extends BaseResponseHandler<RoleReportResponse> {

        @Override
        protected void parseBody(RoleReportResponse response, String body) {
            // Parse errors mark the response as failed and carry the error text as its message.
            try {
                JSONArray rootArray = new JSONArray(body);
                int len = rootArray.length();

                // The first cmd 10902 entry decides the result and ends the loop. Code 1 means
                // success; any other code means failure with the server's message. With no such
                // entry, the response keeps its earlier state.
                for (int i = 0; i < len; i++) {
                    JSONObject jData = rootArray.getJSONObject(i);
                    int cmd = jData.getInt("cmd");
                    int code = jData.getInt("code");
                    String message = jData.getString("message");

                    if (cmd != 10902) {
                        continue;
                    }

                    if (code != 1) {
                        response.setSuccess(false);
                        response.setMsg(message);
                        break;
                    }else {
                        response.setSuccess(true);
                        break;
                    }

                }


            } catch (Exception e) {
                response.setSuccess(false);
                response.setMsg(e.toString());
            }
        }
    }

    /**
     * Returns null if send or handleResponse throws, without logging the cause.
     */
    public RoleReportResponse reportRole(String userId, String userName,
                                         String role, String roleName, String roleLevel, String serverId,
                                         String serverName, String roleLevelExt, String rolePower,
                                         int loginType) {

        List<Hashtable<String, Object>> kvList = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> kvs = new Hashtable<String, Object>();
        kvs.put("cmd", 10902);
        // Hashtable rejects null values, so each nullable string is replaced by an empty string
        // before put. loginType is an int and is boxed directly.
        kvs.put("userid", userId == null ? "" : userId);
        kvs.put("username", userName ==  null ? "" : userName);
        kvs.put("role", role ==  null ? "" : role);
        kvs.put("rolename", roleName ==  null ? "" : roleName);
        kvs.put("rolelevel", roleLevel ==  null ? "" : roleLevel);
        kvs.put("serverid", serverId ==  null ? "" : serverId);
        kvs.put("servername", serverName ==  null ? "" : serverName);
        kvs.put("rolelevelext", roleLevelExt ==  null ? "" : roleLevelExt);
        kvs.put("rolepower", rolePower ==  null ? "" : rolePower);
        kvs.put("type", loginType);

        kvList.add(kvs);

        RoleReportRequest request = new RoleReportRequest();
        RoleReportParser parser = new RoleReportParser();
        request.setParams(kvList);

        RoleReportResponse roleReportResponse;
        try {
            HttpHelper.send(request, parser);
            roleReportResponse = new RoleReportResponse();
            parser.handleResponse(roleReportResponse);
        } catch (Exception e) {
            return null;
        }

        return roleReportResponse;
    }

    /**
     * Overrides nothing, so the URL comes from BaseRequest as it stands.
     */
    class RoleReportRequest extends BaseRequest {
    }
}
