/*
 * Holds a push message's id, type, title, content, display mode and force type; Gson fills it
 * through the annotated keys, and it is passed between components as a Parcelable.
 */
package com.tallerel.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 推送消息
 */
public class PushInfo implements Parcelable {
    /**
     * Comes from the JSON key pushid; like the other int fields, it stays 0 when the key is
     * missing.
     */
    @SerializedName(value = "pushid")
    private int pushId;
    @SerializedName(value = "type")
    private int type;
    @SerializedName(value = "title")
    private String title;
    @SerializedName(value = "content")
    private String content;
    @SerializedName(value = "displaymode")
    private int displayMode;
    @SerializedName(value = "forcetype")
    private int forceType;

    /**
     * Gson uses this no-arg constructor when deserializing, leaving the int fields at 0 and the
     * strings null until keys fill them.
     */
    public PushInfo() {
    }

    public int getPushId() {
        return pushId;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public int getForceType() {
        return forceType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ints and strings are interleaved in a fixed order: pushId, type, title, content,
        // displayMode, forceType; the Parcel constructor must read them in exactly this sequence.
        dest.writeInt(this.pushId);
        dest.writeInt(this.type);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeInt(this.displayMode);
        dest.writeInt(this.forceType);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them; any change to one side must be
     * mirrored in the other.
     */
    protected PushInfo(Parcel in) {
        this.pushId = in.readInt();
        this.type = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        this.displayMode = in.readInt();
        this.forceType = in.readInt();
    }

    public static final Creator<PushInfo> CREATOR = new Creator<PushInfo>() {
        @Override
        public PushInfo createFromParcel(Parcel source) {
            return new PushInfo(source);
        }

        @Override
        public PushInfo[] newArray(int size) {
            return new PushInfo[size];
        }
    };
}
