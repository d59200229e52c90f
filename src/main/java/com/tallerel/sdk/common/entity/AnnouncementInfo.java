/*
 * Holds one announcement entry parsed by Gson from keys such as "id", "title" and "actobj", and
 * lets it travel between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor handle the same seven fields in the same order, with the nested JumpInfo carried as
 * a Parcelable of its own.
 */
package com.tallerel.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 公告信息
 */

public class AnnouncementInfo implements Parcelable {
    @SerializedName(value = "id")
    private long announcementId;
    @SerializedName(value = "title")
    private String title;
    private String subtitle;
    @SerializedName(value = "inserttime")
    private long insertTime;
    @SerializedName(value = "istop")
    private int isTop;
    @SerializedName(value = "new")
    private int isNew;
    @SerializedName(value = "actobj")
    private JumpInfo jumpInfo;

    public AnnouncementInfo() {
    }

    public long getInsertTime() {
        return insertTime;
    }

    public int getIsNew() {
        return isNew;
    }

    public JumpInfo getJumpInfo() {
        return jumpInfo;
    }

    public String getTitle() {
        return title;
    }

    public int getIsTop() {
        return isTop;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these fields back in this exact order. Adding, removing or
        // reordering a write without the matching read shifts every later value.
        dest.writeLong(this.announcementId);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeLong(this.insertTime);
        dest.writeInt(this.isTop);
        dest.writeInt(this.isNew);
        dest.writeParcelable(this.jumpInfo, flags);
    }

    protected AnnouncementInfo(Parcel in) {
        this.announcementId = in.readLong();
        this.title = in.readString();
        this.subtitle = in.readString();
        this.insertTime = in.readLong();
        this.isTop = in.readInt();
        this.isNew = in.readInt();
        // JumpInfo's class loader lets readParcelable find the app class named in the parcel. A
        // null jumpInfo comes back as null.
        this.jumpInfo = in.readParcelable(JumpInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<AnnouncementInfo> CREATOR = new Parcelable.Creator<AnnouncementInfo>() {
        @Override
        public AnnouncementInfo createFromParcel(Parcel source) {
            return new AnnouncementInfo(source);
        }

        @Override
        public AnnouncementInfo[] newArray(int size) {
            return new AnnouncementInfo[size];
        }
    };
}
