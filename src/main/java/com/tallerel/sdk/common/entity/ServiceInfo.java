/*
 * Holds customer service contact details: name, QQ number, key and group, phone, WeChat id,
 * account, address, description, contact text, link, QR code, service code and token. Gson fills
 * them through the annotated keys, and the object is passed between components as a Parcelable.
 */
package com.tallerel.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 客服信息（802 serviceinfo）
 */
public class ServiceInfo implements Parcelable {
    /**
     * Several JSON keys differ from the field names, for example name to serviceName, contact to
     * serviceContact, url to serviceUrl and qrcode to qrCode; a field can be renamed freely as
     * long as the annotation value still matches the key.
     */
    @SerializedName(value = "name")
    private String serviceName;
    @SerializedName(value = "qq")
    private String qqNumber;
    /**
     * Comes from the JSON key qqkey; it is kept apart from the plain QQ number in qqNumber.
     */
    @SerializedName(value = "qqkey")
    private String qqKey;
    @SerializedName(value = "qqgroup")
    private String groupNumber;
    @SerializedName(value = "phone")
    private String phone;
    @SerializedName(value = "weixin")
    private String weixin;
    @SerializedName(value = "account")
    private String account;
    @SerializedName(value = "address")
    private String address;
    @SerializedName(value = "desc")
    private String desc;
    @SerializedName(value = "contact")
    private String serviceContact;
    @SerializedName(value = "url")
    private String serviceUrl;
    @SerializedName(value = "qrcode")
    private String qrCode;
    @SerializedName(value = "servicecode")
    private String serviceCode;
    @SerializedName(value = "servicetoken")
    private String serviceToken;

    /**
     * Gson uses this no-arg constructor, so every field stays null until its key appears in the
     * JSON.
     */
    public ServiceInfo() {
    }

    /**
     * A new Gson is built on each call; malformed JSON throws JsonSyntaxException, and missing
     * keys leave their fields null.
     */
    public static ServiceInfo fromJson(String s) {
        return new Gson().fromJson(s, ServiceInfo.class);
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getQqNumber() {
        return qqNumber;
    }

    public String getQqKey() {
        return qqKey;
    }

    public String getGroupNumber() {
        return groupNumber;
    }

    public String getPhone() {
        return phone;
    }

    public String getWeixin() {
        return weixin;
    }

    public String getAccount() {
        return account;
    }

    public String getAddress() {
        return address;
    }

    public String getDesc() {
        return desc;
    }

    public String getServiceContact() {
        return serviceContact;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getServiceToken() {
        return serviceToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fourteen strings are written in a fixed order; writeString accepts null, so unset fields
        // round-trip as null. A new field must take the same position here and in the Parcel
        // constructor.
        dest.writeString(this.serviceName);
        dest.writeString(this.qqNumber);
        dest.writeString(this.qqKey);
        dest.writeString(this.groupNumber);
        dest.writeString(this.phone);
        dest.writeString(this.weixin);
        dest.writeString(this.account);
        dest.writeString(this.address);
        dest.writeString(this.desc);
        dest.writeString(this.serviceContact);
        dest.writeString(this.serviceUrl);
        dest.writeString(this.qrCode);
        dest.writeString(this.serviceCode);
        dest.writeString(this.serviceToken);
    }

    /**
     * Reads the fourteen strings back in exactly the order writeToParcel wrote them; a mismatch
     * shifts every later field.
     */
    protected ServiceInfo(Parcel in) {
        this.serviceName = in.readString();
        this.qqNumber = in.readString();
        this.qqKey = in.readString();
        this.groupNumber = in.readString();
        this.phone = in.readString();
        this.weixin = in.readString();
        this.account = in.readString();
        this.address = in.readString();
        this.desc = in.readString();
        this.serviceContact = in.readString();
        this.serviceUrl = in.readString();
        this.qrCode = in.readString();
        this.serviceCode = in.readString();
        this.serviceToken = in.readString();
    }

    public static final Creator<ServiceInfo> CREATOR = new Creator<ServiceInfo>() {
        @Override
        public ServiceInfo createFromParcel(Parcel source) {
            return new ServiceInfo(source);
        }

        @Override
        public ServiceInfo[] newArray(int size) {
            return new ServiceInfo[size];
        }
    };
}
