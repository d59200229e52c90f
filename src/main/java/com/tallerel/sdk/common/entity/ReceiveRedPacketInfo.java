/*
 * Holds the result of opening a red packet, filled from the server's JSON by Gson through the
 * SerializedName keys and passed between Android components as a Parcelable. Values come in only
 * through Gson or the Parcel constructor, and the getters expose them read-only. The Parcel format
 * is fixed by the write order in writeToParcel, and the Parcel constructor must read it back in
 * the same order.
 */
package com.tallerel.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 拆红包返回数据
 */
public class ReceiveRedPacketInfo implements Parcelable {

    /**
     * Claimed amount for this packet; it is written to the parcel second, after packId, not in
     * declaration order.
     */
    @SerializedName("money")
    private long money;

    /**
     * 红包id
     */
    @SerializedName("packid")
    private int packId;

    @SerializedName("title")
    private String title;

    @SerializedName("titledescribe")
    private String titleDescribe;

    @SerializedName("status")
    private int status;

    @SerializedName("statustxt")
    private String statusTxt;

    @SerializedName("limittxt")
    private String limitTxt;

    @SerializedName("packclass")
    private String packClass;


    /**
     * 账号安全(升级)相关红包余额
     */
    @SerializedName("upgrade_money_pool")
    private long upgradeMoneyPool;

    /**
     * 账号安全(登录)红包余额
     */
    @SerializedName("login_money_pool")
    private long loginMoneyPool;

    /**
     * 主播陪玩红包领取金币
     */
    @SerializedName("anchor_money")
    private long anchorMoney;

    /**
     * 账号安全(升级)相关红包领取金币
     */
    @SerializedName("upgrade_money")
    private long upgradeMoney;

    /**
     * 账号安全(登录)红包领取金币
     */
    @SerializedName("login_money")
    private long loginMoney;


    public long getAnchorMoney() {
        return anchorMoney;
    }

    public String getLimitTxt() {
        return limitTxt;
    }

    public long getLoginMoney() {
        return loginMoney;
    }

    public long getLoginMoneyPool() {
        return loginMoneyPool;
    }

    public long getMoney() {
        return money;
    }

    public String getPackClass() {
        return packClass;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusTxt() {
        return statusTxt;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleDescribe() {
        return titleDescribe;
    }

    public long getUpgradeMoney() {
        return upgradeMoney;
    }

    public long getUpgradeMoneyPool() {
        return upgradeMoneyPool;
    }

    /**
     * No-arg constructor that Gson can use when building the object; any key missing from the JSON
     * leaves its field at 0 or null.
     */
    public ReceiveRedPacketInfo() {

    }


    @Override
    public int describeContents() {
        // Zero means the parceled data carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format: packId comes first even though money is declared
        // first. Each read in the Parcel constructor must match these types in this exact order,
        // or every later field shifts and gets wrong values.
        dest.writeInt(this.packId);
        dest.writeLong(this.money);
        dest.writeString(this.title);
        dest.writeString(this.titleDescribe);
        dest.writeString(this.packClass);
        dest.writeInt(this.status);
        dest.writeString(this.statusTxt);
        dest.writeString(this.limitTxt);
        dest.writeLong(this.upgradeMoneyPool);
        dest.writeLong(this.loginMoneyPool);
        dest.writeLong(this.upgradeMoney);
        dest.writeLong(this.loginMoney);
        dest.writeLong(this.anchorMoney);
    }

    /**
     * Mirrors writeToParcel step by step; a new field must be added at the same position in both
     * methods.
     */
    protected ReceiveRedPacketInfo(Parcel in) {
        this.packId = in.readInt();
        this.money = in.readLong();
        this.title = in.readString();
        this.titleDescribe = in.readString();
        this.packClass = in.readString();
        this.status = in.readInt();
        this.statusTxt = in.readString();
        this.limitTxt = in.readString();
        this.upgradeMoneyPool = in.readLong();
        this.loginMoneyPool = in.readLong();
        this.upgradeMoney = in.readLong();
        this.loginMoney = in.readLong();
        this.anchorMoney = in.readLong();
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel; newArray only
     * allocates, so its slots start as null.
     */
    public static final Creator<ReceiveRedPacketInfo> CREATOR = new Creator<ReceiveRedPacketInfo>() {
        @Override
        public ReceiveRedPacketInfo createFromParcel(Parcel source) {
            return new ReceiveRedPacketInfo(source);
        }

        @Override
        public ReceiveRedPacketInfo[] newArray(int size) {
            return new ReceiveRedPacketInfo[size];
        }
    };
}
