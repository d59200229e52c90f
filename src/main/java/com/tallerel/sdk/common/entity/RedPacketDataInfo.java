/*
 * Aggregates the red packet screen state: per-kind claimed amounts, remaining pools, end times,
 * counters, enable flags, texts and three lists of RedPacketItemInfo entries. Gson fills it from
 * JSON, and it moves between components as a Parcelable whose layout is fixed by writeToParcel.
 * Five setters let a caller overwrite specific amounts locally, and the nested lists are parceled
 * using RedPacketItemInfo's own format.
 */
package com.tallerel.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 红包数据
 */
public class RedPacketDataInfo implements Parcelable {

    /**
     * 账号安全(升级)相关红包领取金币
     */
    @SerializedName("upgrade_money")
    private long upgradeMoney;

    /**
     * 分享红包领取金币
     */
    @SerializedName("share_money")
    private long shareMoney;

    /**
     * 账号安全(登录)红包领取金币
     */
    @SerializedName("login_money")
    private long loginMoney;

    /**
     * 主播陪玩红包领取金币
     */
    @SerializedName("anchor_money")
    private long anchorMoney;

    /**
     * 八珠等级礼包红包领取金币
     */
    @SerializedName("bazhu_money")
    private long bazhuMoney;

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
     * 主播陪玩红包余额
     */
    @SerializedName("anchor_money_pool")
    private long anchorMoneyPool;

    /**
     * 八珠等级礼包红包余额
     */
    @SerializedName("bazhu_money_pool")
    private long bazhuMoneyPool;

    /**
     * 分享红包余额
     */
    @SerializedName("share_money_pool")
    private long shareMoneyPool;

    /**
     * 账号安全(升级)相关红包结束时间
     */
    @SerializedName("upgrade_redpack_endtime")
    private long upgradeRedPackEndTime;

    /**
     * 账号安全(登录)相关红包结束时间
     */
    @SerializedName("login_redpack_endtime")
    private long loginRedPackEndTime;

    /**
     * 分享相关红包结束时间
     */
    @SerializedName("share_redpack_endtime")
    private long shareRedPackEndTime;

    /**
     * 红包规则说明
     */
    @SerializedName("rule")
    private String rule;

    /**
     * 登录总数
     */
    @SerializedName("login_total")
    private int loginTotal;

    /**
     * 分享总人数
     */
    @SerializedName("share_num")
    private int shareNum;

    /**
     * 连续登录次数
     */
    @SerializedName("login_continue_total")
    private int loginContinueTotal;

    /**
     * 账号安全(升级)相关是否开启可领取
     */
    @SerializedName("upgrade_redpack_enable")
    @Deprecated
    private int upgradeRedPackEnable;

    /**
     * 主播陪玩红包是否开启
     */
    @SerializedName("anchor_redpack_enable")
    private int anchorRedPackEnable;

    /**
     * 八珠等级礼包相关是否开启可领取
     */
    @SerializedName("bazhu_redpack_enable")
    private int bazhuRedPackEnable;

    /**
     * 提示文案
     */
    @SerializedName("tip")
    private String tip;

    /**
     * 分享按钮文案
     */
    @SerializedName("share_txt")
    private String shareTxt;

    /**
     * 账号安全(升级)相关红包列表
     */
    @SerializedName("upgrade_redpack_list")
    private ArrayList<RedPacketItemInfo> upgradeRedPackList;

    /**
     * 账号安全(登录)相关红包列表
     */
    @SerializedName("login_redpack_list")
    private ArrayList<RedPacketItemInfo> loginRedPackList;

    /**
     * 分享相关红包列表
     */
    @SerializedName("share_redpack_list")
    private ArrayList<RedPacketItemInfo> shareRedPackList;

    /**
     * Used by Gson; fields absent from the JSON stay 0 or null, including the three lists.
     */
    public RedPacketDataInfo() {

    }

    /**
     * The five setters cover the amount fields that ReceiveRedPacketInfo also carries (anchor,
     * login, login pool, upgrade, upgrade pool), which lets a claim result be copied into this
     * object without reparsing.
     */
    public void setAnchorMoney(long anchorMoney) {
        this.anchorMoney = anchorMoney;
    }

    public long getShareMoney() {
        return shareMoney;
    }

    public void setLoginMoneyPool(long loginMoneyPool) {
        this.loginMoneyPool = loginMoneyPool;
    }

    public void setUpgradeMoney(long upgradeMoney) {
        this.upgradeMoney = upgradeMoney;
    }

    public void setUpgradeMoneyPool(long upgradeMoneyPool) {
        this.upgradeMoneyPool = upgradeMoneyPool;
    }


    public int getLoginContinueTotal() {
        return loginContinueTotal;
    }

    public long getLoginMoney() {
        return loginMoney;
    }

    public long getLoginMoneyPool() {
        return loginMoneyPool;
    }

    public long getLoginRedPackEndTime() {
        return loginRedPackEndTime;
    }

    /**
     * Returns the held list itself, so changes a caller makes show up here; it is null when the
     * JSON had no such key.
     */
    public ArrayList<RedPacketItemInfo> getLoginRedPackList() {
        return loginRedPackList;
    }

    public int getLoginTotal() {
        return loginTotal;
    }

    public int getBazhuRedPackEnable() {
        return bazhuRedPackEnable;
    }

    public String getRule() {
        return rule;
    }

    public int getShareNum() {
        return shareNum;
    }

    public String getShareTxt() {
        return shareTxt;
    }

    public String getTip() {
        return tip;
    }

    public long getUpgradeMoney() {
        return upgradeMoney;
    }

    public long getUpgradeMoneyPool() {
        return upgradeMoneyPool;
    }

    public long getUpgradeRedPackEndTime() {
        return upgradeRedPackEndTime;
    }

    public ArrayList<RedPacketItemInfo> getUpgradeRedPackList() {
        return upgradeRedPackList;
    }

    /**
     * Zero: nothing in the parcel, the nested items included, holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fixed order: the ten amount longs, the three end-time longs, rule, three counters, two
        // enable ints, tip, shareTxt, the three lists, and finally upgradeRedPackEnable. The
        // constructor reads in exactly this order.
        dest.writeLong(this.upgradeMoney);
        dest.writeLong(this.shareMoney);
        dest.writeLong(this.loginMoney);
        dest.writeLong(this.anchorMoney);
        dest.writeLong(this.bazhuMoney);
        dest.writeLong(this.upgradeMoneyPool);
        dest.writeLong(this.loginMoneyPool);
        dest.writeLong(this.anchorMoneyPool);
        dest.writeLong(this.bazhuMoneyPool);
        dest.writeLong(this.shareMoneyPool);
        dest.writeLong(this.upgradeRedPackEndTime);
        dest.writeLong(this.loginRedPackEndTime);
        dest.writeLong(this.shareRedPackEndTime);
        dest.writeString(this.rule);
        dest.writeInt(this.loginTotal);
        dest.writeInt(this.shareNum);
        dest.writeInt(this.loginContinueTotal);
        dest.writeInt(this.anchorRedPackEnable);
        dest.writeInt(this.bazhuRedPackEnable);
        dest.writeString(this.tip);
        dest.writeString(this.shareTxt);
        // writeTypedList writes the size and then each item through
        // RedPacketItemInfo.writeToParcel; a null list is written as size -1.
        dest.writeTypedList(this.upgradeRedPackList);
        dest.writeTypedList(this.loginRedPackList);
        dest.writeTypedList(this.shareRedPackList);
        // The deprecated flag goes last, after the lists, not next to the other enable flags; its
        // read in the constructor is also last.
        dest.writeInt(this.upgradeRedPackEnable);
    }

    /**
     * Reads the fields back in writeToParcel's order; a reordering in either method corrupts every
     * field after it.
     */
    protected RedPacketDataInfo(Parcel in) {
        this.upgradeMoney = in.readLong();
        this.shareMoney = in.readLong();
        this.loginMoney = in.readLong();
        this.anchorMoney = in.readLong();
        this.bazhuMoney = in.readLong();
        this.upgradeMoneyPool = in.readLong();
        this.loginMoneyPool = in.readLong();
        this.anchorMoneyPool = in.readLong();
        this.bazhuMoneyPool = in.readLong();
        this.shareMoneyPool = in.readLong();
        this.upgradeRedPackEndTime = in.readLong();
        this.loginRedPackEndTime = in.readLong();
        this.shareRedPackEndTime = in.readLong();
        this.rule = in.readString();
        this.loginTotal = in.readInt();
        this.shareNum = in.readInt();
        this.loginContinueTotal = in.readInt();
        this.anchorRedPackEnable = in.readInt();
        this.bazhuRedPackEnable = in.readInt();
        this.tip = in.readString();
        this.shareTxt = in.readString();
        // createTypedArrayList rebuilds the items with RedPacketItemInfo.CREATOR and returns null
        // for a list that was written as null, so a null list stays null after the trip.
        this.upgradeRedPackList = in.createTypedArrayList(RedPacketItemInfo.CREATOR);
        this.loginRedPackList = in.createTypedArrayList(RedPacketItemInfo.CREATOR);
        this.shareRedPackList = in.createTypedArrayList(RedPacketItemInfo.CREATOR);
        // Read last to match the final write in writeToParcel.
        this.upgradeRedPackEnable = in.readInt();
    }

    public int getAnchorRedPackEnable() {
        return anchorRedPackEnable;
    }

    public void setLoginMoney(long loginMoney) {
        this.loginMoney = loginMoney;
    }


    public long getShareMoneyPool() {
        return shareMoneyPool;
    }

    public long getShareRedPackEndTime() {
        return shareRedPackEndTime;
    }

    public ArrayList<RedPacketItemInfo> getShareRedPackList() {
        return shareRedPackList;
    }

    /**
     * Android locates this static field by name to recreate the object from a Parcel.
     */
    public static final Creator<RedPacketDataInfo> CREATOR = new Creator<RedPacketDataInfo>() {
        @Override
        public RedPacketDataInfo createFromParcel(Parcel source) {
            return new RedPacketDataInfo(source);
        }

        @Override
        public RedPacketDataInfo[] newArray(int size) {
            return new RedPacketDataInfo[size];
        }
    };
}
