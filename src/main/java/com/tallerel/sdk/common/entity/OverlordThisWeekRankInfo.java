/*
 * One entry of the current week's overlord rank pool: a rank label, a money total and a selected
 * flag. Its objects are elements of OverlordRedPacketInfo's thisWeekBazhuRankPool and are
 * parcelled with that list.
 */
package com.tallerel.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OverlordThisWeekRankInfo implements Parcelable {
    @SerializedName("rankno_name")
    private String rankNoName;
    /**
     * Typed as Number, as in OverlordRankInfo, so the JSON "money_total" value may be an integer
     * or a decimal.
     */
    @SerializedName("money_total")
    private Number moneyTotal;
    private boolean selected;

    public OverlordThisWeekRankInfo() {
    }

    public Number getMoneyTotal() {
        return moneyTotal;
    }

    public String getRankNoName() {
        return rankNoName;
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
        dest.writeString(this.rankNoName);
        // Written with Java serialization because Number has no Parcel primitive. The constructor
        // casts readSerializable's result back, null included.
        dest.writeSerializable(this.moneyTotal);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    protected OverlordThisWeekRankInfo(Parcel in) {
        this.rankNoName = in.readString();
        this.moneyTotal = (Number) in.readSerializable();
        this.selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<OverlordThisWeekRankInfo> CREATOR =
            new Parcelable.Creator<OverlordThisWeekRankInfo>() {
        @Override
        public OverlordThisWeekRankInfo createFromParcel(Parcel source) {
            return new OverlordThisWeekRankInfo(source);
        }

        @Override
        public OverlordThisWeekRankInfo[] newArray(int size) {
            return new OverlordThisWeekRankInfo[size];
        }
    };

    /**
     * Changing this flag changes the byte that writeToParcel writes: 1 for true, 0 for false. Any
     * nonzero byte reads back as true.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
