/*
 * An invited friend list entry with phone, level and time strings, filled by Gson through the
 * annotated keys.
 */
package com.tallerel.sdk.common.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 受邀好友（cmd 1710 列表项）
 */
public class RedPacketInvitedInfo {
    @SerializedName(value = "phone")
    private String phone;
    @SerializedName(value = "level")
    private String level;
    @SerializedName(value = "time")
    private String time;

    public String getPhone() {
        return phone;
    }

    public String getLevel() {
        return level;
    }

    public String getTime() {
        return time;
    }
}
