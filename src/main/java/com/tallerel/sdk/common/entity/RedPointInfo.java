/*
 * Carries the red-dot state of one module (module id, entry state and version) and parses a JSON
 * array into a list of such entries with Gson. Each entry can also travel as a Parcelable of two
 * ints and a string.
 */
package com.tallerel.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 小红点数据
 */
public class RedPointInfo implements Parcelable {

    /**
     * 模块id
     */
    @SerializedName("modid")
    private int modId;

    /**
     * 入口状态
     */
    @SerializedName("state")
    private int state;

    /**
     * 版本号
     */
    @SerializedName("version")
    private String version;

    public RedPointInfo() {

    }

    public int getModId() {
        return modId;
    }

    public int getState() {
        return state;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is modId, state, version; the Parcel constructor reads the same sequence.
        dest.writeInt(this.modId);
        dest.writeInt(this.state);
        dest.writeString(this.version);
    }

    protected RedPointInfo(Parcel in) {
        this.modId = in.readInt();
        this.state = in.readInt();
        this.version = in.readString();
    }

    public static final Creator<RedPointInfo> CREATOR = new Creator<RedPointInfo>() {
        @Override
        public RedPointInfo createFromParcel(Parcel source) {
            return new RedPointInfo(source);
        }

        @Override
        public RedPointInfo[] newArray(int size) {
            return new RedPointInfo[size];
        }
    };

    /**
     * Parses a JSON array into RedPointInfo objects; a new Gson instance is created on every call.
     */
    public static List<RedPointInfo> parseList(String jsonData) {
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
        // builds RedPointInfo elements instead of generic maps.
        Type type = new TypeToken<ArrayList<RedPointInfo>>() {
        }.getType();
        Gson gson = new Gson();
        // Gson returns null for null input and throws JsonSyntaxException on malformed JSON, so
        // callers must handle both cases.
        return gson.fromJson(jsonData, type);
    }
}
