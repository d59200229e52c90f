/*
 * Models a coupon from JSON (code, two int amounts, text, icon, range and share data) and passes
 * it between components as a Parcelable. The amounts quota and quotaLevel are stored raw and are
 * turned into display text only on request, through DeviceInfo.fenToYuanText. writeToParcel and
 * the protected Parcel constructor must stay in step field by field, including the nested
 * ShareInfo written with writeParcelable.
 */
package com.tallerel.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.tallerel.sdk.util.DeviceInfo;

/**
 * 优惠券信息
 */

public class CouponInfo implements Parcelable {
    @SerializedName(value = "coupon")
    private String couponCode;
    @SerializedName(value = "quota")
    private int quota;
    @SerializedName(value = "quotalevel")
    private int quotaLevel;
    @SerializedName(value = "content")
    private String content;
    @SerializedName(value = "timestring")
    private String timeString;
    @SerializedName(value = "icon")
    private String icon;
    @SerializedName(value = "range")
    private String range;
    @SerializedName(value = "shareinfo")
    private ShareInfo shareInfo;
    @SerializedName(value = "sharetag")
    private String shareTag;
    @SerializedName(value = "coupontitle")
    private String couponTitle;

    public CouponInfo() {
    }

    public String getContent() {
        return content;
    }

    public String getCouponCode() {
        return couponCode;
    }

    /**
     * This formats quotaLevel, not quota. Both text getters share DeviceInfo.fenToYuanText, so a
     * change to that helper changes both results.
     */
    public String getQuotaLevelText() {
        return DeviceInfo.fenToYuanText(quotaLevel);
    }

    public String getRange() {
        return range;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public String getShareTag() {
        return shareTag;
    }

    public String getTimeString() {
        return timeString;
    }

    public int getQuota() {
        return quota;
    }

    /**
     * getQuota returns the stored integer, while this returns the same value as the text built by
     * DeviceInfo.fenToYuanText.
     */
    public String getQuotaText() {
        return DeviceInfo.fenToYuanText(quota);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes is a contract with the constructor below: ten values with strings
        // and ints interleaved, and ShareInfo in the eighth slot.
        dest.writeString(this.couponCode);
        dest.writeInt(this.quota);
        dest.writeInt(this.quotaLevel);
        dest.writeString(this.content);
        dest.writeString(this.timeString);
        dest.writeString(this.icon);
        dest.writeString(this.range);
        dest.writeParcelable(this.shareInfo, flags);
        dest.writeString(this.shareTag);
        dest.writeString(this.couponTitle);
    }

    protected CouponInfo(Parcel in) {
        this.couponCode = in.readString();
        this.quota = in.readInt();
        this.quotaLevel = in.readInt();
        this.content = in.readString();
        this.timeString = in.readString();
        this.icon = in.readString();
        this.range = in.readString();
        // ShareInfo's own class loader is used so the nested Parcelable can be re-created. A null
        // shareInfo stays null.
        this.shareInfo = in.readParcelable(ShareInfo.class.getClassLoader());
        this.shareTag = in.readString();
        this.couponTitle = in.readString();
    }

    public static final Parcelable.Creator<CouponInfo> CREATOR = new Parcelable.Creator<CouponInfo>() {
        @Override
        public CouponInfo createFromParcel(Parcel source) {
            return new CouponInfo(source);
        }

        @Override
        public CouponInfo[] newArray(int size) {
            return new CouponInfo[size];
        }
    };
}
