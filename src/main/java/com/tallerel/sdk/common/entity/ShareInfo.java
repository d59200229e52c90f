/*
 * Holds the text to copy and the QR image link for sharing; Gson fills it through the annotated
 * keys, and it is passed between components as a Parcelable.
 */
package com.tallerel.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 分享信息
 */
public class ShareInfo implements Parcelable {
    @SerializedName(value = "copytext")
    private String copyText;
    @SerializedName(value = "qrurl")
    private String qrUrl;

    /**
     * Gson uses this no-arg constructor when deserializing; both fields stay null if their keys
     * are absent.
     */
    public ShareInfo() {
    }

    public String getCopyText() {
        return copyText;
    }

    public String getQrUrl() {
        return qrUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order copyText then qrUrl must match the read order in the Parcel constructor.
        dest.writeString(this.copyText);
        dest.writeString(this.qrUrl);
    }

    protected ShareInfo(Parcel in) {
        this.copyText = in.readString();
        this.qrUrl = in.readString();
    }

    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel source) {
            return new ShareInfo(source);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };
}
