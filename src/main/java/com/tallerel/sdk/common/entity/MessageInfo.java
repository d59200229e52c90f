/*
 * A message list entry mapped by Gson: id, title, content, a display time string and a nested
 * JumpInfo taken from the actobj key.
 */
package com.tallerel.sdk.common.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 消息（cmd 501 列表项）
 */
public class MessageInfo {
    @SerializedName(value = "id")
    private long id;
    @SerializedName(value = "title")
    private String title;
    @SerializedName(value = "content")
    private String content;
    /**
     * The time arrives preformatted under timestring and is kept as text, with no date parsing.
     */
    @SerializedName(value = "timestring")
    private String time;
    @SerializedName(value = "actobj")
    private JumpInfo jumpInfo;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public JumpInfo getJumpInfo() {
        return jumpInfo;
    }
}
