/*
 * Aggregates overlord red packet data: long money amounts, begin and end times, rule and tip text,
 * the user's rank strings, and two nested lists, the overall rank list of OverlordRankInfo and
 * this week's pool of OverlordThisWeekRankInfo. Gson fills everything from snake_case keys. The
 * whole tree, lists included, can be passed between components as a single Parcelable. Only
 * bazhuMoneyTotal and lastWeekPoolGetStatus have setters, so those two are the values that can
 * change after parsing.
 */
package com.tallerel.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 霸主红包信息
 */

public class OverlordRedPacketInfo implements Parcelable {

    /**
     * Money and time values are longs, and Gson leaves each at 0 when its key is missing.
     */
    @SerializedName(value = "bazhu_money")
    private long bazhuMoney;
    @SerializedName(value = "bazhu_money_pool")
    private long bazhuMoneyPool;
    @SerializedName(value = "bazhu_redpacke_begintime")
    private long bazhuRedPacketBeginTime;
    @SerializedName(value = "bazhu_redpacke_endtime")
    private long bazhuRedPacketEndTime;
    @SerializedName(value = "rule")
    private String rule;
    @SerializedName(value = "tip1")
    private String tip;
    @SerializedName(value = "bazhu_active")
    private int bazhuActive;
    @SerializedName(value = "bazhu_user_pay_total")
    private long bazhuUserPayTotal;
    @SerializedName(value = "bazhu_money_total")
    private long bazhuMoneyTotal;
    /**
     * Rank numbers arrive as strings, not ints, so callers must parse them before doing any
     * arithmetic.
     */
    @SerializedName(value = "my_rank_no")
    private String myRankNo;
    @SerializedName(value = "thisweek_my_rank_no")
    private String thisWeekMyRankNo;
    /**
     * This list is null when the JSON key is absent. Otherwise Gson builds an ArrayList of
     * OverlordRankInfo from the JSON array.
     */
    @SerializedName(value = "bazhu_rank_list")
    private ArrayList<OverlordRankInfo> bazhuRankList;
    @SerializedName(value = "thisweek_bazhu_rank_pool")
    private ArrayList<OverlordThisWeekRankInfo> thisWeekBazhuRankPool;
    @SerializedName(value = "last_week_pool_getstatus")
    private int lastWeekPoolGetStatus;

    public OverlordRedPacketInfo() {
    }

    public void setBazhuMoneyTotal(long bazhuMoneyTotal) {
        this.bazhuMoneyTotal = bazhuMoneyTotal;
    }

    public int getBazhuActive() {
        return bazhuActive;
    }

    public long getBazhuRedPacketBeginTime() {
        return bazhuRedPacketBeginTime;
    }

    public long getBazhuRedPacketEndTime() {
        return bazhuRedPacketEndTime;
    }

    public long getBazhuMoneyPool() {
        return bazhuMoneyPool;
    }

    public long getBazhuMoneyTotal() {
        return bazhuMoneyTotal;
    }

    public long getBazhuUserPayTotal() {
        return bazhuUserPayTotal;
    }

    public ArrayList<OverlordRankInfo> getBazhuRankList() {
        return bazhuRankList;
    }

    public ArrayList<OverlordThisWeekRankInfo> getThisWeekBazhuRankPool() {
        return thisWeekBazhuRankPool;
    }

    public String getMyRankNo() {
        return myRankNo;
    }

    public String getRule() {
        return rule;
    }

    public String getThisWeekMyRankNo() {
        return thisWeekMyRankNo;
    }

    public String getTip() {
        return tip;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fourteen values are written in declaration order. The Parcel constructor must read the
        // same types in the same order.
        dest.writeLong(this.bazhuMoney);
        dest.writeLong(this.bazhuMoneyPool);
        dest.writeLong(this.bazhuRedPacketBeginTime);
        dest.writeLong(this.bazhuRedPacketEndTime);
        dest.writeString(this.rule);
        dest.writeString(this.tip);
        dest.writeInt(this.bazhuActive);
        dest.writeLong(this.bazhuUserPayTotal);
        dest.writeLong(this.bazhuMoneyTotal);
        dest.writeString(this.myRankNo);
        dest.writeString(this.thisWeekMyRankNo);
        // writeTypedList writes a size and then each element through its own writeToParcel. A null
        // list is written as -1 and read back as null, not as an empty list.
        dest.writeTypedList(this.bazhuRankList);
        dest.writeTypedList(this.thisWeekBazhuRankPool);
        dest.writeInt(this.lastWeekPoolGetStatus);
    }

    protected OverlordRedPacketInfo(Parcel in) {
        this.bazhuMoney = in.readLong();
        this.bazhuMoneyPool = in.readLong();
        this.bazhuRedPacketBeginTime = in.readLong();
        this.bazhuRedPacketEndTime = in.readLong();
        this.rule = in.readString();
        this.tip = in.readString();
        this.bazhuActive = in.readInt();
        this.bazhuUserPayTotal = in.readLong();
        this.bazhuMoneyTotal = in.readLong();
        this.myRankNo = in.readString();
        this.thisWeekMyRankNo = in.readString();
        // Each list is rebuilt with its element class's CREATOR. This works only while
        // OverlordRankInfo and OverlordThisWeekRankInfo keep their own write and read orders
        // aligned.
        this.bazhuRankList = in.createTypedArrayList(OverlordRankInfo.CREATOR);
        this.thisWeekBazhuRankPool = in.createTypedArrayList(OverlordThisWeekRankInfo.CREATOR);
        this.lastWeekPoolGetStatus = in.readInt();
    }

    public static final Parcelable.Creator<OverlordRedPacketInfo> CREATOR =
            new Parcelable.Creator<OverlordRedPacketInfo>() {
                @Override
                public OverlordRedPacketInfo createFromParcel(Parcel source) {
                    return new OverlordRedPacketInfo(source);
                }

                @Override
                public OverlordRedPacketInfo[] newArray(int size) {
                    return new OverlordRedPacketInfo[size];
                }
            };

    public int getLastWeekPoolGetStatus() {
        return lastWeekPoolGetStatus;
    }

    /**
     * Lets callers record a new status after parsing. The new value is what the next writeToParcel
     * copies.
     */
    public void setLastWeekPoolGetStatus(int lastWeekPoolGetStatus) {
        this.lastWeekPoolGetStatus = lastWeekPoolGetStatus;
    }
}
