/*
 * Holds the package name, download link and display name of an app, parsed from JSON by Gson and
 * passed between components as a Parcelable.
 */
package com.tallerel.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 盒子应用信息（802 appboxinfo）
 */
public class AppBoxInfo implements Parcelable {
    /**
     * The JSON key is packagename; the annotation value, not the field name, must match what the
     * server sends.
     */
    @SerializedName(value = "packagename")
    private String packageName;
    @SerializedName(value = "url")
    private String url;
    @SerializedName(value = "appname")
    private String appName;

    public AppBoxInfo() {
    }

    /**
     * A new Gson is built on each call; malformed JSON throws JsonSyntaxException and missing keys
     * leave fields null.
     */
    public static AppBoxInfo fromJson(String s) {
        return new Gson().fromJson(s, AppBoxInfo.class);
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUrl() {
        return url;
    }

    public String getAppName() {
        return appName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three strings go out as packageName, url, appName, the same order the Parcel
        // constructor reads them back.
        dest.writeString(this.packageName);
        dest.writeString(this.url);
        dest.writeString(this.appName);
    }

    protected AppBoxInfo(Parcel in) {
        this.packageName = in.readString();
        this.url = in.readString();
        this.appName = in.readString();
    }

    public static final Creator<AppBoxInfo> CREATOR = new Creator<AppBoxInfo>() {
        @Override
        public AppBoxInfo createFromParcel(Parcel source) {
            return new AppBoxInfo(source);
        }

        @Override
        public AppBoxInfo[] newArray(int size) {
            return new AppBoxInfo[size];
        }
    };
}
