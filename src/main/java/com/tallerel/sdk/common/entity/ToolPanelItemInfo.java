/*
 * Models one item of the tool panel: a fixed id and type given at construction, plus a label and a
 * selected flag set afterwards. It has no JSON annotations and is passed around only as a
 * Parcelable.
 */
package com.tallerel.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 工具面板
 */
public class ToolPanelItemInfo implements Parcelable {

    /**
     * Not set by the two-argument constructor; it stays null until setLabel is called.
     */
    private String label;

    private boolean selected;

    private int itemType;

    private int itemId;


    public ToolPanelItemInfo() {
    }


    public int getItemType() {
        return itemType;
    }

    public int getItemId() {
        return itemId;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as itemId, itemType, selected (as a byte of 1 or 0), label; the Parcel
        // constructor reads in that order.
        dest.writeInt(this.itemId);
        dest.writeInt(this.itemType);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeString(this.label);
    }


    /**
     * Sets only id and type; selected starts false and label starts null.
     */
    public ToolPanelItemInfo(int itemId, int itemType) {
        this.itemId = itemId;
        this.itemType = itemType;
    }

    protected ToolPanelItemInfo(Parcel in) {
        this.itemId = in.readInt();
        this.itemType = in.readInt();
        // Any nonzero byte means selected, matching the 1 written for true.
        this.selected = in.readByte() != 0;
        this.label = in.readString();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public static final Creator<ToolPanelItemInfo> CREATOR = new Creator<ToolPanelItemInfo>() {
        @Override
        public ToolPanelItemInfo createFromParcel(Parcel source) {
            return new ToolPanelItemInfo(source);
        }

        @Override
        public ToolPanelItemInfo[] newArray(int size) {
            return new ToolPanelItemInfo[size];
        }
    };
}
