/*
 * Mutable holder for a game role's id, name, level and server, plus an int type code; every field
 * is set and read through plain accessors that do no checks.
 */
package com.tallerel.sdk.api;

public class RoleInfo {
    /**
     * The only type code defined here; type stays 0 until setType is called.
     */
    public static final int TYPE_EXIT_GAME = 4;       // 角色退出游戏

    private String roleId;
    private String roleName;
    /**
     * The level is kept as a String, so callers pass it already formatted.
     */
    private String roleLevel;
    private String serverId;
    private String serverName;
    private int type;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
