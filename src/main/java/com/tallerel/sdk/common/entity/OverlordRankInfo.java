/*
 * One row of an overlord rank list, holding a user name, a money total and a selected flag. Its
 * objects are used as elements of OverlordRedPacketInfo's bazhuRankList.
 */
package com.tallerel.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OverlordRankInfo implements Parcelable {
    @SerializedName("username")
    private String userName;
    /**
     * Typed as Number, so the JSON value may be an integer or a decimal. Callers choose intValue,
     * longValue or doubleValue as they need.
     */
    @SerializedName("money_total")
    private Number moneyTotal;
    private boolean selected;

    public OverlordRankInfo() {
    }

    public Number getMoneyTotal() {
        return moneyTotal;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userName);
        // Number has no primitive Parcel form, so the value goes through Java serialization. The
        // read side casts it back to Number, and null comes back as null.
        dest.writeSerializable(this.moneyTotal);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    protected OverlordRankInfo(Parcel in) {
        this.userName = in.readString();
        this.moneyTotal = (Number) in.readSerializable();
        this.selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<OverlordRankInfo> CREATOR = new Parcelable.Creator<OverlordRankInfo>() {
        @Override
        public OverlordRankInfo createFromParcel(Parcel source) {
            return new OverlordRankInfo(source);
        }

        @Override
        public OverlordRankInfo[] newArray(int size) {
            return new OverlordRankInfo[size];
        }
    };

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
