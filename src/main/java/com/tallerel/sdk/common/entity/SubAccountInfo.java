/*
 * Describes one sub-account (id, cpu id, nickname, status, app token) parsed from JSON with Gson,
 * plus an int flag set locally through setLocalFlag. All six fields, the local flag included, are
 * parceled, so the flag survives passing the object between components.
 */
package com.tallerel.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 子帐号
 */
public class SubAccountInfo implements Parcelable {

    @SerializedName("altid")
    private String altId;

    @SerializedName("cpuid")
    private String cpuId;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("status")
    private int status;

    @SerializedName("apptoken")
    private String appToken;

    /**
     * 本地登录标记，不参与json解析
     */
    private int localFlag;

    public SubAccountInfo() {

    }

    public String getAltId() {
        return altId;
    }

    public String getAppToken() {
        return appToken;
    }

    public int getLocalFlag() {
        return localFlag;
    }

    public String getCpuId() {
        return cpuId;
    }

    public String getNickname() {
        return nickname;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is altId, cpuId, nickname, status, appToken, localFlag; the Parcel constructor
        // reads in this same order.
        dest.writeString(this.altId);
        dest.writeString(this.cpuId);
        dest.writeString(this.nickname);
        dest.writeInt(this.status);
        dest.writeString(this.appToken);
        dest.writeInt(this.localFlag);
    }

    protected SubAccountInfo(Parcel in) {
        this.altId = in.readString();
        this.cpuId = in.readString();
        this.nickname = in.readString();
        this.status = in.readInt();
        this.appToken = in.readString();
        this.localFlag = in.readInt();
    }

    public static final Creator<SubAccountInfo> CREATOR = new Creator<SubAccountInfo>() {
        @Override
        public SubAccountInfo createFromParcel(Parcel source) {
            return new SubAccountInfo(source);
        }

        @Override
        public SubAccountInfo[] newArray(int size) {
            return new SubAccountInfo[size];
        }
    };

    /**
     * The only setter; the JSON fields can be changed only by parsing again or rebuilding from a
     * Parcel.
     */
    public void setLocalFlag(int localFlag) {
        this.localFlag = localFlag;
    }

    /**
     * Parses one JSON object with a new Gson instance; null input gives null, and malformed JSON
     * throws JsonSyntaxException.
     */
    public static SubAccountInfo parse(String jsonData) {
        Gson gson = new Gson();
        return gson.fromJson(jsonData, SubAccountInfo.class);
    }
}
