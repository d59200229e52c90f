/*
 * A withdrawal record list entry with name, amount, status, remark and time, filled by Gson
 * through the annotated keys.
 */
package com.tallerel.sdk.common.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 红包提现记录（cmd 1707 列表项）
 */
public class RedPacketExtractRecordInfo {
    @SerializedName(value = "name")
    private String name;
    /**
     * Amount and status are kept as the strings sent, so no numeric parsing or status mapping
     * happens here.
     */
    @SerializedName(value = "amount")
    private String amount;
    @SerializedName(value = "status")
    private String status;
    @SerializedName(value = "remark")
    private String remark;
    @SerializedName(value = "time")
    private String time;

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getRemark() {
        return remark;
    }

    public String getTime() {
        return time;
    }
}
