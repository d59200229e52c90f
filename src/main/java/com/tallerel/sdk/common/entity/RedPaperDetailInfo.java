/*
 * An older red packet detail entry with name, amount and time strings, filled by Gson; parseList
 * turns a JSON array into a list of them.
 */
package com.tallerel.sdk.common.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 红包明细（cmd 1704 旧版）
 */
public class RedPaperDetailInfo {
    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "amount")
    private String amount;
    @SerializedName(value = "time")
    private String time;

    public static List<RedPaperDetailInfo> parseList(String s) {
        // The anonymous TypeToken subclass keeps the generic List element type, so Gson builds
        // RedPaperDetailInfo objects rather than maps.
        return new Gson().fromJson(s, new TypeToken<List<RedPaperDetailInfo>>() {
        }.getType());
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public String getTime() {
        return time;
    }
}
