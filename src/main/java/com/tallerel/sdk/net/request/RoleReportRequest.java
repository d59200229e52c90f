/*
 * Reports a role's user, role, server and level details as command 10902 and marks success when
 * the server replies to that command. reportRole fills one table sent through RoleReportBaseUrl,
 * and onSuccess looks only at the command number.
 */
package com.tallerel.sdk.net.request;

import com.tallerel.sdk.common.base.ApiResponsePackage;
import com.tallerel.sdk.common.base.BaseRequestPackage;
import com.tallerel.sdk.net.UrlConfig;

import java.util.ArrayList;
import java.util.Hashtable;

public class RoleReportRequest extends ApiResponsePackage {

    public RoleReportRequest reportRole(String userId, String userName, String role,
                                     String roleName, String serverId, String serverName, String rolelevel, int type) {
        //cmd=10902&userid=[]&username=[]&role=[]&rolename=[]&serverid=[]&servername=[]&rolelevel=[]&type=[]
        ArrayList<Hashtable<String, Object>> tables = new ArrayList<>();
        Hashtable<String, Object> table = new Hashtable<>();
        table.put("cmd", 10902);
        // Each null string is replaced by an empty one because Hashtable rejects null values with
        // a NullPointerException; a missing role name, for example, goes out as rolename=""
        // instead of failing.
        table.put("userid", userId == null ? "" : userId);
        table.put("username", userName == null ? "" : userName);
        table.put("role", role == null ? "" : role);
        table.put("rolename", roleName == null ? "" : roleName);
        table.put("serverid", serverId == null ? "" : serverId);
        table.put("servername", serverName == null ? "" : serverName);
        table.put("rolelevel", rolelevel == null ? "" : rolelevel);
        // type is an int, so it needs no null check.
        table.put("type", type);
        tables.add(table);
        sendRequest(new RoleReportBaseUrl(), tables);
        return this;
    }

    @Override
    protected boolean onSuccess(int cmd, String data, String message) {
        if (cmd == 10902) {
            setSuccess(true);
        }
        return true;
    }

    class RoleReportBaseUrl extends BaseRequestPackage {
        @Override
        public String getBaseUrl() {
            return UrlConfig.getBaseUrl();
        }
    }
}
