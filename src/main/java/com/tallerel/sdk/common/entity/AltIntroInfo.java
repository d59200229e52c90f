/*
 * Holds the intro text, link and max count, filled from JSON by Gson through the serialized key
 * names and passed between components as a Parcelable.
 */
package com.tallerel.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 小号说明（802 alt_intro）
 */
public class AltIntroInfo implements Parcelable {
    @SerializedName(value = "intro")
    private String intro;
    @SerializedName(value = "url")
    private String url;
    /**
     * Maps the JSON key maxcount; Gson leaves the field at 0 when the key is absent.
     */
    @SerializedName(value = "maxcount")
    private int maxCount;

    public AltIntroInfo() {
    }

    /**
     * A new Gson is built on each call; malformed JSON makes it throw JsonSyntaxException, and
     * absent keys leave fields at their defaults.
     */
    public static AltIntroInfo fromJson(String s) {
        return new Gson().fromJson(s, AltIntroInfo.class);
    }

    public String getIntro() {
        return intro;
    }

    public String getUrl() {
        return url;
    }

    public int getMaxCount() {
        return maxCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order intro, url, maxCount must match the read order in the Parcel
        // constructor, or the values land in the wrong fields.
        dest.writeString(this.intro);
        dest.writeString(this.url);
        dest.writeInt(this.maxCount);
    }

    protected AltIntroInfo(Parcel in) {
        this.intro = in.readString();
        this.url = in.readString();
        this.maxCount = in.readInt();
    }

    public static final Creator<AltIntroInfo> CREATOR = new Creator<AltIntroInfo>() {
        @Override
        public AltIntroInfo createFromParcel(Parcel source) {
            return new AltIntroInfo(source);
        }

        @Override
        public AltIntroInfo[] newArray(int size) {
            return new AltIntroInfo[size];
        }
    };
}
