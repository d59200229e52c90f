/*
 * A red packet detail list entry with name, remark and time strings, filled by Gson through the
 * annotated keys.
 */
package com.tallerel.sdk.common.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 红包明细（cmd 1704 列表项）
 */
public class RedPacketDetailInfo {
    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "remark")
    private String remark;
    @SerializedName(value = "time")
    private String time;

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public String getTime() {
        return time;
    }
}
