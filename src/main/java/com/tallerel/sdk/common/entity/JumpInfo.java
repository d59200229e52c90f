/*
 * Describes a jump target (action id, data id, title, url and an action data string), parsed from
 * JSON by fromJson or nested in other entities such as AnnouncementInfo under "actobj". It travels
 * as a Parcelable, with five values written and read in the same order.
 */
package com.tallerel.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 跳转信息
 */

public class JumpInfo implements Parcelable {
    @SerializedName(value = "actid")
    private int actId;
    @SerializedName(value = "dataid")
    private String dataId;
    @SerializedName(value = "title")
    private String title;
    @SerializedName(value = "url")
    private String url;
    @SerializedName(value = "actdata")
    private String actData;

    public JumpInfo() {
    }

    /**
     * Gson yields null for null or empty input and throws JsonSyntaxException on malformed text.
     * Keys missing from the JSON leave actId at 0.
     */
    public static JumpInfo fromJson(String s) {
        return new Gson().fromJson(s, JumpInfo.class);
    }

    public int getActId() {
        return actId;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.actId);
        dest.writeString(this.dataId);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.actData);
    }

    protected JumpInfo(Parcel in) {
        this.actId = in.readInt();
        this.dataId = in.readString();
        this.title = in.readString();
        this.url = in.readString();
        this.actData = in.readString();
    }

    public static final Parcelable.Creator<JumpInfo> CREATOR = new Parcelable.Creator<JumpInfo>() {
        @Override
        public JumpInfo createFromParcel(Parcel source) {
            return new JumpInfo(source);
        }

        @Override
        public JumpInfo[] newArray(int size) {
            return new JumpInfo[size];
        }
    };

    /**
     * actId is the only field with a setter, so callers can retarget an object after parsing.
     */
    public void setActId(int actId) {
        this.actId = actId;
    }

    public String getActData() {
        return actData;
    }
}
