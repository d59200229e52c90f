/*
 * Read-only label, name and tag strings for the panel's user row, filled by Gson through the
 * annotated keys; it has no parsing method of its own.
 */
package com.tallerel.sdk.common.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 悬浮面板的用户栏（802 paneluser）
 */
public class PanelUserInfo {
    @SerializedName(value = "label")
    private String label;
    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "tag")
    private String tag;

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }
}
