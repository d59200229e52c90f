/*
 * Holds the SDK-wide configuration from the server: four nested config objects plus
 * login-agreement, business-id and phone-login settings. Gson fills it from JSON, and it is
 * parceled with each nested object written as its own Parcelable. Only the three scalar settings
 * have getters.
 */
package com.tallerel.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * sdk 全局配置数据
 */
public class SdkGlobalConfigInfo implements Parcelable {

    @SerializedName("serviceinfo")
    private ServiceInfo serviceInfo;

    @SerializedName("appboxinfo")
    private AppBoxInfo appBoxInfo;

    @SerializedName("idconf")
    private IdConfigInfo idConfigInfo;

    @SerializedName("alt_intro")
    private AltIntroInfo altIntroInfo;


    /**
     * 是否需要登陆勾选协议
     */
    @SerializedName("loginagree")
    private int loginAgree;

    /**
     * 商务id
     */
    @SerializedName("sdkbusinessId")
    private String sdkBusinessId;


    /**
     * 是否展示手机号登陆
     */
    @SerializedName("istakephonelogin")
    private int takePhoneLogin;

    /**
     * Gson entry point; any nested object missing from the JSON stays null.
     */
    public SdkGlobalConfigInfo() {

    }

    public int getTakePhoneLogin() {
        return takePhoneLogin;
    }

    public int getLoginAgree() {
        return loginAgree;
    }

    public String getSdkBusinessId() {
        return sdkBusinessId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records each nested object's class name before its contents and writes a
        // null marker for a missing object, so the four config objects may be null independently.
        dest.writeParcelable(this.serviceInfo, flags);
        dest.writeParcelable(this.appBoxInfo, flags);
        dest.writeParcelable(this.idConfigInfo, flags);
        dest.writeParcelable(this.altIntroInfo, flags);
        dest.writeInt(this.loginAgree);
        dest.writeString(this.sdkBusinessId);
        dest.writeInt(this.takePhoneLogin);
    }

    protected SdkGlobalConfigInfo(Parcel in) {
        // Each readParcelable uses the class loader of the expected type so the nested class can
        // be resolved; the reads follow the same order as the writes.
        this.serviceInfo = in.readParcelable(ServiceInfo.class.getClassLoader());
        this.appBoxInfo = in.readParcelable(AppBoxInfo.class.getClassLoader());
        this.idConfigInfo = in.readParcelable(IdConfigInfo.class.getClassLoader());
        this.altIntroInfo = in.readParcelable(AltIntroInfo.class.getClassLoader());
        // The scalar settings come after the four nested objects, matching the write order.
        this.loginAgree = in.readInt();
        this.sdkBusinessId = in.readString();
        this.takePhoneLogin = in.readInt();
    }

    public static final Creator<SdkGlobalConfigInfo> CREATOR = new Creator<SdkGlobalConfigInfo>() {
        @Override
        public SdkGlobalConfigInfo createFromParcel(Parcel source) {
            return new SdkGlobalConfigInfo(source);
        }

        @Override
        public SdkGlobalConfigInfo[] newArray(int size) {
            return new SdkGlobalConfigInfo[size];
        }
    };
}
