/*
 * Holds one game role's id, name, level, power and server together with an event type and an
 * optional Bundle of extras. Callers fill it through setters, copy() duplicates it field by field,
 * and toString() renders every field, passing extra through AppUtils.bundleToString.
 */
package com.lorvetor.sdk.api;

import android.os.Bundle;

import com.lorvetor.sdk.util.AppUtils;

public class RoleInfo {

    /**
     * These event codes are public static but not final, so any code can reassign them; the type
     * field itself starts at 0, which matches none of them.
     */
    public static int TYPE_ROLE_CREATE = 1;     // 角色创建
    public static int TYPE_ENTER_GAME = 2;      // 角色进入游戏
    public static int TYPE_ROLE_UPDATE = 3;     // 角色属性变化
    public static int TYPE_EXIT_GAME = 4;       // 角色退出游戏
    public static int TYPE_EXIT_GAME_UNION = 5;

    private String roleId;
    private String roleName;
    /**
     * Level, level extension and power are kept as strings rather than numbers, so nothing here
     * parses them or checks their range.
     */
    private String roleLevel;
    private String roleLevelExt;
    private String rolePower;
    private String serverId;
    private String serverName;
    private int type = 0;
    private Bundle extra;


    public RoleInfo() {
    }


    /**
     * Makes a shallow copy: the strings and type are copied, but extra points to the same Bundle,
     * so changing that Bundle's contents through the copy also changes it for the original.
     */
    public RoleInfo copy(){

        RoleInfo newCopy = new RoleInfo();
        newCopy.roleId = this.roleId;
        newCopy.roleName = this.roleName;
        newCopy.roleLevel = this.roleLevel;
        newCopy.roleLevelExt = this.roleLevelExt;
        newCopy.rolePower = this.rolePower;
        newCopy.serverId = this.serverId;
        newCopy.serverName = this.serverName;
        newCopy.type = this.type;
        newCopy.extra = this.extra;

        return newCopy;
    }

    public Bundle getExtra() {
        return extra;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleLevelExt() {
        return roleLevelExt;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRolePower() {
        return rolePower;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public int getType() {
        return type;
    }

    public void setExtra(Bundle extra) {
        this.extra = extra;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleLevelExt(String roleLevelExt) {
        this.roleLevelExt = roleLevelExt;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {

        // Builds "key=value, " pairs in field order and ends with extra, which has no trailing
        // separator; a null field prints as "null".
        String ret = "";
        ret += "roleId=" + roleId + ", ";
        ret += "roleName=" + roleName + ", ";
        ret += "roleLevel=" + roleLevel + ", ";
        ret += "roleLevelExt=" + roleLevelExt + ", ";
        ret += "rolePower=" + rolePower + ", ";
        ret += "serverId=" + serverId + ", ";
        ret += "serverName=" + serverName + ", ";
        ret += "type=" + type + ", ";
        ret += "extra=" + AppUtils.bundleToString(extra);

        return ret;
    }


}
