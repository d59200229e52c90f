/*
 * Bundles the withdrawal screen state: WeChat binding details, a real-name flag, and a list of
 * WithdrawConfigItemInfo amount options from Gson, plus a balance and an account tip that have no
 * JSON keys. It is parceled with the option list written element by element, and the Parcel
 * constructor rebuilds that list into a new ArrayList.
 */
package com.tallerel.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现相关数据
 */
public class WithdrawDataInfo implements Parcelable {


    @SerializedName("wxqrcode")
    private String wxQrCode;

    @SerializedName("iswxbind")
    private int wxBound;

    @SerializedName("wxaccount")
    private String wxAccount;


    @SerializedName("wxbindcode")
    private String wxBindCode;

    @SerializedName("isrealname")
    private int realName;

    @SerializedName("wxbindtip")
    private String wxBindTip;

    /**
     * Has no SerializedName and no setter; it is written to and read from the parcel.
     */
    private String wxAccountTip;

    @SerializedName("payconfig")
    private List<WithdrawConfigItemInfo> payConfig;

    /**
     * Not mapped from JSON here; callers supply it through setBalance, and it is the first value
     * written to the parcel.
     */
    private long balance;

    public WithdrawDataInfo() {
    }

    /**
     * The only setter; the server fields change only by parsing again or by reading a Parcel.
     */
    public void setBalance(long balance) {
        this.balance = balance;
    }

    public int getWxBound() {
        return wxBound;
    }

    public long getBalance() {
        return balance;
    }

    /**
     * Returns the held list, which is null if the JSON lacked "payconfig" and has not gone through
     * a parcel.
     */
    public List<WithdrawConfigItemInfo> getPayConfig() {
        return payConfig;
    }

    public String getWxAccountTip() {
        return wxAccountTip;
    }

    public String getWxAccount() {
        return wxAccount;
    }

    public String getWxBindCode() {
        return wxBindCode;
    }

    public String getWxBindTip() {
        return wxBindTip;
    }

    public String getWxQrCode() {
        return wxQrCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is balance, realName, wxBound, the five strings, then the list; the Parcel
        // constructor reads in the same order.
        dest.writeLong(this.balance);
        dest.writeInt(this.realName);
        dest.writeInt(this.wxBound);
        dest.writeString(this.wxAccount);
        dest.writeString(this.wxQrCode);
        dest.writeString(this.wxBindCode);
        dest.writeString(this.wxAccountTip);
        dest.writeString(this.wxBindTip);
        // writeList writes the size and then each item with its class name; a null list is written
        // with size -1.
        dest.writeList(this.payConfig);
    }

    protected WithdrawDataInfo(Parcel in) {
        this.balance = in.readLong();
        this.realName = in.readInt();
        this.wxBound = in.readInt();
        this.wxAccount = in.readString();
        this.wxQrCode = in.readString();
        this.wxBindCode = in.readString();
        this.wxAccountTip = in.readString();
        this.wxBindTip = in.readString();
        // A fresh list is always created, so after a parcel round trip a null payConfig becomes an
        // empty list, since size -1 reads zero items.
        this.payConfig = new ArrayList<>();
        // readList appends the items, loading each WithdrawConfigItemInfo through the given class
        // loader.
        in.readList(this.payConfig, WithdrawConfigItemInfo.class.getClassLoader());
    }

    public int getRealName() {
        return realName;
    }


    public static final Creator<WithdrawDataInfo> CREATOR = new Creator<WithdrawDataInfo>() {
        @Override
        public WithdrawDataInfo createFromParcel(Parcel source) {
            return new WithdrawDataInfo(source);
        }

        @Override
        public WithdrawDataInfo[] newArray(int size) {
            return new WithdrawDataInfo[size];
        }
    };
}
