/*
 * Describes one red packet entry: Gson fills its server fields, and UI state (visibility,
 * selection, extra text) is set through setters. It is parceled on its own and, through
 * RedPacketDataInfo's typed lists, as an element of those lists, so its writeToParcel format also
 * defines the element layout of those lists.
 */
package com.tallerel.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 红包数据
 */
public class RedPacketItemInfo implements Parcelable {

    /**
     * 红包id
     */
    @SerializedName("packid")
    private int packId;

    @SerializedName("title")
    private String title;

    @SerializedName("titledescribe")
    private String titleDescribe;

    @SerializedName("packclass")
    private String packClass;

    @SerializedName("status")
    private int status;

    @SerializedName("statustxt")
    private String statusTxt;

    @SerializedName("limittxt")
    private String limitTxt;

    /**
     * Has no SerializedName; it is set through setVisible and, unlike the annotated fields, has no
     * server key of its own.
     */
    private boolean visible;


    /**
     * Free-form text set by callers through setExtraData; it is written into the parcel between
     * the two booleans.
     */
    private String extraData;

    /**
     * Set through setSelectable and kept across parceling as a byte.
     */
    private boolean selectable;


    public RedPacketItemInfo() {
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPackClass() {
        return packClass;
    }

    public int getPackId() {
        return packId;
    }

    public int getStatus() {
        return status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleDescribe(String titleDescribe) {
        this.titleDescribe = titleDescribe;
    }

    public String getTitle() {
        return title;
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
        // Fixed order: the seven server fields first, then visible, extraData and selectable. The
        // Parcel constructor reads them in the same sequence.
        dest.writeInt(this.packId);
        dest.writeString(this.title);
        dest.writeString(this.titleDescribe);
        dest.writeString(this.packClass);
        dest.writeInt(this.status);
        dest.writeString(this.statusTxt);
        dest.writeString(this.limitTxt);
        // Parcel has no boolean write here, so the flag becomes a byte: true gives 1, false gives
        // 0.
        dest.writeByte(this.visible ? (byte) 1 : (byte) 0);
        dest.writeString(this.extraData);
        dest.writeByte(this.selectable ? (byte) 1 : (byte) 0);
    }

    protected RedPacketItemInfo(Parcel in) {
        this.packId = in.readInt();
        this.title = in.readString();
        this.titleDescribe = in.readString();
        this.packClass = in.readString();
        this.status = in.readInt();
        this.statusTxt = in.readString();
        this.limitTxt = in.readString();
        // Any nonzero byte reads back as true, so 1 becomes true and 0 becomes false.
        this.visible = in.readByte() != 0;
        this.extraData = in.readString();
        this.selectable = in.readByte() != 0;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public String getLimitTxt() {
        return limitTxt;
    }

    public void setPackClass(String packClass) {
        this.packClass = packClass;
    }

    public void setStatusTxt(String statusTxt) {
        this.statusTxt = statusTxt;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getStatusTxt() {
        return statusTxt;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setLimitTxt(String limitTxt) {
        this.limitTxt = limitTxt;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }


    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Used by RedPacketDataInfo's createTypedArrayList to rebuild list elements as well as single
     * instances.
     */
    public static final Creator<RedPacketItemInfo> CREATOR = new Creator<RedPacketItemInfo>() {
        @Override
        public RedPacketItemInfo createFromParcel(Parcel source) {
            return new RedPacketItemInfo(source);
        }

        @Override
        public RedPacketItemInfo[] newArray(int size) {
            return new RedPacketItemInfo[size];
        }
    };
}
