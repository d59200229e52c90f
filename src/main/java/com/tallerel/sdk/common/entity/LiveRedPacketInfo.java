/*
 * Holds one live red packet entry: id, name, title text, class string, an int flag and status
 * text. Four fields map to annotated JSON keys; packName and packFlag have no annotation. Every
 * field except packId has a setter, so callers can fill or change entries after parsing. The
 * Parcelable methods copy all six fields.
 */
package com.tallerel.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 直播红包信息
 */

public class LiveRedPacketInfo implements Parcelable {

    @SerializedName(value = "packid")
    private long packId;
    private String packName;
    @SerializedName(value = "titledescribe")
    private String titleDescribe;
    @SerializedName(value = "packclass")
    private String packClass;
    private int packFlag;
    @SerializedName(value = "statustxt")
    private String statusText;

    public LiveRedPacketInfo() {
    }

    public String getPackClass() {
        return packClass;
    }

    public long getPackId() {
        return packId;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getPackName() {
        return packName;
    }

    public String getTitleDescribe() {
        return titleDescribe;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Six values are written in declaration order: a long, three strings, an int and a string.
        // The Parcel constructor reads them back in the same sequence.
        dest.writeLong(this.packId);
        dest.writeString(this.packName);
        dest.writeString(this.titleDescribe);
        dest.writeString(this.packClass);
        dest.writeInt(this.packFlag);
        dest.writeString(this.statusText);
    }

    protected LiveRedPacketInfo(Parcel in) {
        this.packId = in.readLong();
        this.packName = in.readString();
        this.titleDescribe = in.readString();
        this.packClass = in.readString();
        this.packFlag = in.readInt();
        this.statusText = in.readString();
    }

    public static final Parcelable.Creator<LiveRedPacketInfo> CREATOR = new Parcelable.Creator<LiveRedPacketInfo>() {
        @Override
        public LiveRedPacketInfo createFromParcel(Parcel source) {
            return new LiveRedPacketInfo(source);
        }

        @Override
        public LiveRedPacketInfo[] newArray(int size) {
            return new LiveRedPacketInfo[size];
        }
    };

    public void setPackClass(String packClass) {
        this.packClass = packClass;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public int getPackFlag() {
        return packFlag;
    }

    public void setTitleDescribe(String titleDescribe) {
        this.titleDescribe = titleDescribe;
    }

    public void setPackFlag(int packFlag) {
        this.packFlag = packFlag;
    }
}
