/*
 * Holds the unread state of system messages (state, title, message id, time as a number and as
 * text) parsed from a JSON object with Gson. It is also Parcelable, with the write order fixed in
 * writeToParcel.
 */
package com.tallerel.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 系统消息未读状态
 */
public class SysMsgStateInfo implements Parcelable {

    @SerializedName("state")
    private int state;

    @SerializedName("title")
    private String title;

    /**
     * The JSON key is "id"; the field is written to the parcel but has no getter.
     */
    @SerializedName("id")
    private String messageId;

    @SerializedName("time")
    private long time;

    @SerializedName("timestring")
    private String timeString;

    public SysMsgStateInfo() {
    }

    /**
     * Builds a new Gson per call; null input gives null, and malformed JSON throws
     * JsonSyntaxException.
     */
    public static SysMsgStateInfo parse(String jsonData) {
        Gson gson = new Gson();
        return gson.fromJson(jsonData, SysMsgStateInfo.class);
    }

    public long getTime() {
        return time;
    }

    public String getTimeString() {
        return timeString;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is state, title, messageId, time, timeString; the Parcel constructor must match
        // these types in the same order.
        dest.writeInt(this.state);
        dest.writeString(this.title);
        dest.writeString(this.messageId);
        dest.writeLong(this.time);
        dest.writeString(this.timeString);
    }

    protected SysMsgStateInfo(Parcel in) {
        this.state = in.readInt();
        this.title = in.readString();
        this.messageId = in.readString();
        this.time = in.readLong();
        this.timeString = in.readString();
    }

    public int getState() {
        return state;
    }

    /**
     * Found by name when Android recreates this object from a Parcel.
     */
    public static final Creator<SysMsgStateInfo> CREATOR = new Creator<SysMsgStateInfo>() {
        @Override
        public SysMsgStateInfo createFromParcel(Parcel source) {
            return new SysMsgStateInfo(source);
        }

        @Override
        public SysMsgStateInfo[] newArray(int size) {
            return new SysMsgStateInfo[size];
        }
    };
}
