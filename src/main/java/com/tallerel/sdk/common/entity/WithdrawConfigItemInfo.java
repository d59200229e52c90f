/*
 * One withdrawal amount option from the server: amount, required role level and condition text via
 * Gson, plus a selected flag held locally for the UI. The amount fields have no setters, so only
 * selection changes after parsing, and all four fields are parceled in a fixed order.
 */
package com.tallerel.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 提现金额配置
 */
public class WithdrawConfigItemInfo implements Parcelable {

    /**
     * 提现金额
     */
    @SerializedName("money")
    private long money;


    /**
     * 限制角色等级
     */
    @SerializedName("limit_rolelevel")
    private int limitRoleLevel;

    /**
     * 提现条件描述
     */
    @SerializedName("limit_txt")
    private String limitTxt;

    /**
     * UI selection state with no SerializedName; callers change it through setSelected, and it is
     * parceled as a byte.
     */
    private boolean selected;

    public WithdrawConfigItemInfo() {
    }

    public String getLimitTxt() {
        return limitTxt;
    }

    public long getMoney() {
        return money;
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
        // Order is money, limitRoleLevel, limitTxt, selected; the Parcel constructor reads the
        // same sequence.
        dest.writeLong(this.money);
        dest.writeInt(this.limitRoleLevel);
        dest.writeString(this.limitTxt);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    protected WithdrawConfigItemInfo(Parcel in) {
        this.money = in.readLong();
        this.limitRoleLevel = in.readInt();
        this.limitTxt = in.readString();
        // Nonzero reads as true; writeToParcel writes 1 for selected and 0 otherwise.
        this.selected = in.readByte() != 0;
    }

    public static final Creator<WithdrawConfigItemInfo> CREATOR = new Creator<WithdrawConfigItemInfo>() {
        @Override
        public WithdrawConfigItemInfo createFromParcel(Parcel source) {
            return new WithdrawConfigItemInfo(source);
        }

        @Override
        public WithdrawConfigItemInfo[] newArray(int size) {
            return new WithdrawConfigItemInfo[size];
        }
    };

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
