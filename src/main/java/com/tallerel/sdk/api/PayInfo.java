/*
 * Parcelable holder for one payment order: amounts in fen (hundredths of a yuan), purchase
 * quantity, channel type, server and role details, order and product ids, server-issued pay data,
 * a client extension string and a coupon. Plain getters and setters fill it. writeToParcel and the
 * Parcel constructor copy every field so the object can be passed through a Parcel, and the two
 * must list the fields in the same order. String fields start as empty strings, not null.
 */
package com.tallerel.sdk.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.tallerel.sdk.util.DeviceInfo;

public class PayInfo implements Parcelable {

    /**
     * 以分为单位
     */
    private int money;
    /**
     * Not validated; zero or negative values are stored and parceled as given.
     */
    private int buyNum;
    private int channelType;

    private String serverId = "";
    private String serverName = "";
    private int realMoney;
    private String roleId = "";        //游戏角色ID
    private String roleName = "";      //游戏角色名字
    private String roleLevel = "";     //游戏角色等级

    private String orderId = "";       //商户订单
    private String productId = "";     //商品ID
    private String productName = "";   //商品名字

    private String serverPayData = ""; //从服务器拿到的交易数据
    private String ext = "";           //客户端要传过去的扩展参数

    /**
     * 优惠券
     */
    private String coupon = "";

    public PayInfo() {
    }

    public int getBuyNum() {
        return buyNum;
    }

    public int getChannelType() {
        return channelType;
    }

    /**
     * Converts fen to yuan as a float by dividing by 100, so money 650 gives 6.5. The result is a
     * binary float, so a value such as 1999 gives an approximation of 19.99, not an exact decimal.
     */
    public float getCoinOfMoney() {
        return (money) / 100f;
    }

    public String getCoupon() {
        return coupon;
    }

    public String getExt() {
        return ext;
    }

    public int getMoney() {
        return money;
    }

    /**
     * Text form of the same amount, formatted by DeviceInfo.fenToYuanText from the raw fen value.
     */
    public String getMoneyYuan() {
        return DeviceInfo.fenToYuanText(money);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getRealMoney() {
        return realMoney;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getServerPayData() {
        return serverPayData;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }


    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    /**
     * Expects fen, not yuan: 6 yuan is setMoney(600).
     */
    public void setMoney(int money) {
        this.money = money;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRealMoney(int realMoney) {
        this.realMoney = realMoney;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setServerPayData(String serverPayData) {
        this.serverPayData = serverPayData;
    }

    /**
     * Zero tells the framework the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format: the ints money and buyNum, then eleven strings, then
        // channelType and realMoney last. The Parcel constructor reads in exactly this order, so
        // any added or moved field must change both places together.
        dest.writeInt(this.money);
        dest.writeInt(this.buyNum);
        dest.writeString(this.serverId);
        dest.writeString(this.serverName);
        dest.writeString(this.roleId);
        dest.writeString(this.roleName);
        dest.writeString(this.roleLevel);
        dest.writeString(this.orderId);
        dest.writeString(this.productId);
        dest.writeString(this.productName);
        dest.writeString(this.serverPayData);
        dest.writeString(this.ext);
        dest.writeString(this.coupon);
        dest.writeInt(this.channelType);
        dest.writeInt(this.realMoney);
    }

    /**
     * Rebuilds an instance by reading the fields back in writeToParcel's order. A string that was
     * null when written comes back null, so the empty-string defaults no longer hold after a null
     * setter call and a round trip.
     */
    protected PayInfo(Parcel in) {
        this.money = in.readInt();
        this.buyNum = in.readInt();
        this.serverId = in.readString();
        this.serverName = in.readString();
        this.roleId = in.readString();
        this.roleName = in.readString();
        this.roleLevel = in.readString();
        this.orderId = in.readString();
        this.productId = in.readString();
        this.productName = in.readString();
        this.serverPayData = in.readString();
        this.ext = in.readString();
        this.coupon = in.readString();
        this.channelType = in.readInt();
        this.realMoney = in.readInt();
    }

    /**
     * Required by Parcelable so the framework can create PayInfo objects and arrays from a Parcel.
     */
    public static final Creator<PayInfo> CREATOR = new Creator<PayInfo>() {
        @Override
        public PayInfo createFromParcel(Parcel source) {
            return new PayInfo(source);
        }

        @Override
        public PayInfo[] newArray(int size) {
            return new PayInfo[size];
        }
    };
}
