/*
 * Represents a gift pack (id, name, content, total and remaining counts, state, card, method and
 * icon), built either from a JSON string through fromJson or from a Parcel. No setters are
 * declared, so once Gson or the Parcel constructor has filled the object, callers can only read
 * it.
 */
package com.tallerel.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 礼包信息
 */

public class GiftInfo implements Parcelable {

    @SerializedName(value = "gid")
    private String giftId;
    @SerializedName(value = "giftname")
    private String giftName;
    @SerializedName(value = "giftcontent")
    private String giftContent;
    @SerializedName(value = "totalnumber")
    private int totalNumber;
    @SerializedName(value = "leftnumber")
    private int leftNumber;
    @SerializedName(value = "state")
    private int state;
    @SerializedName(value = "card")
    private String card;
    @SerializedName(value = "method")
    private String method;
    @SerializedName(value = "icon")
    private String icon;

    public GiftInfo() {
    }

    /**
     * Builds a fresh Gson on each call and maps keys like "gid" and "giftname" onto fields. Gson
     * returns null for a null or empty string and throws JsonSyntaxException on malformed input.
     * Keys missing from the JSON leave ints at 0 and strings null.
     */
    public static GiftInfo fromJson(String s) {
        return new Gson().fromJson(s, GiftInfo.class);
    }

    public String getCard() {
        return card;
    }

    public String getGiftContent() {
        return giftContent;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getIcon() {
        return icon;
    }

    public String getGiftId() {
        return giftId;
    }

    public int getLeftNumber() {
        return leftNumber;
    }

    public int getState() {
        return state;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nine values are written in a fixed order, with the ints in slots four to six. The Parcel
        // constructor must read them back identically.
        dest.writeString(this.giftId);
        dest.writeString(this.giftName);
        dest.writeString(this.giftContent);
        dest.writeInt(this.totalNumber);
        dest.writeInt(this.leftNumber);
        dest.writeInt(this.state);
        dest.writeString(this.card);
        dest.writeString(this.method);
        dest.writeString(this.icon);
    }

    protected GiftInfo(Parcel in) {
        this.giftId = in.readString();
        this.giftName = in.readString();
        this.giftContent = in.readString();
        this.totalNumber = in.readInt();
        this.leftNumber = in.readInt();
        this.state = in.readInt();
        this.card = in.readString();
        this.method = in.readString();
        this.icon = in.readString();
    }

    public static final Parcelable.Creator<GiftInfo> CREATOR = new Parcelable.Creator<GiftInfo>() {
        @Override
        public GiftInfo createFromParcel(Parcel source) {
            return new GiftInfo(source);
        }

        @Override
        public GiftInfo[] newArray(int size) {
            return new GiftInfo[size];
        }
    };
}
