/*
 * Carries server settings for real-name checks, phone binding, fcm and age warnings, as integer
 * switches plus prompt texts. Six prompt strings start with built-in defaults. Gson creates the
 * object through the no-argument constructor and overwrites only the keys it finds, so when
 * fromJson parses a response that omits one of those keys, the default survives. The object can
 * then be passed between components as a Parcelable, whose write and read sequences cover all
 * nineteen fields.
 */
package com.tallerel.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 实名和防沉迷配置信息
 *
 */

public class IdConfigInfo implements Parcelable {
    /**
     * phonebindtip : 为保障您的资金安全，请务必绑定手机号
     * realnameauth_regbeforetip : 根据《网络游戏管理暂行办法》规定，网游用户需使用实名注册，请填写实名信息
     * realnameauth_loginaftertip : 根据有关部门规定，网络游戏用户需进行实名登记，请尽快完善个人信息
     * realnameauth_paybeforetip : 根据《网络游戏管理暂行办法》规定，网络游戏用户需使用有效身份证进行实名，充值前请务必填写有效实名信息
     * realnameauth_reg : 已弃用
     * bindphone_loginaftertip : 检测到您当前账号未绑定手机号，为了您的安全，建议绑定手机号哦！
     * age_warning_text : 适龄提示：本游戏适合18岁以上玩家
     */

    @SerializedName(value = "phonebindtip")
    private String phoneBindTip = "为保障您的资金安全，请务必绑定手机号";
    /**
     * As with phoneBindTip above, these initial texts are only fallbacks. A JSON key with a value
     * replaces them, and a Parcel copy carries whatever value was current when it was written.
     */
    @SerializedName(value = "realnameauth_regbeforetip")
    private String realNameAuthRegBeforeTip = "根据《网络游戏管理暂行办法》规定，网游用户需使用实名注册，请填写实名信息";
    @SerializedName(value = "realnameauth_loginaftertip")
    private String realNameAuthLoginAfterTip = "根据有关部门规定，网络游戏用户需进行实名登记，请尽快完善个人信息";
    @SerializedName(value = "realnameauth_paybeforetip")
    private String realNameAuthPayBeforeTip = "根据《网络游戏管理暂行办法》规定，网络游戏用户需使用有效身份证进行实名，充值前请务必填写有效实名信息";
    @SerializedName(value = "bindphone_loginaftertip")
    private String bindPhoneLoginAfterTip =
            "检测到您当前账号未绑定手机号，为了您的安全，建议绑定手机号哦！";
    @SerializedName(value = "age_warning_text")
    private String ageWarningText = "适龄提示：本游戏适合18岁以上玩家";

    /**
     * Each int flag below stays 0 when its key is missing from the JSON. Its meaning is decided by
     * the code that reads it through the getters.
     */
    @SerializedName(value = "phoneregstate")
    private int phoneRegState;
    @SerializedName(value = "realnameauth_regbefore")
    private int realNameAuthRegBefore;
    @SerializedName(value = "realnameauth_loginafter")
    private int realNameAuthLoginAfter;
    @SerializedName(value = "realnameauth_entrybefore")
    private int realNameAuthEntryBefore;
    @SerializedName(value = "realnameauth_pay")
    private int realNameAuthPay;
    @SerializedName(value = "bindphonestate_pay")
    private int bindPhoneStatePay;
    @SerializedName(value = "fcmstate")
    private int fcmState;
    @SerializedName(value = "fcminterval")
    private int fcmInterval;
    /**
     * This value is still parsed, and it is still written to and read from the Parcel. It can only
     * be dropped from both sequences together, or every later slot shifts.
     */
    @Deprecated
    @SerializedName(value = "realnameauth_reg")
    private int realNameAuthReg;
    /**
     * Maps "realnameauth_login_tip" to an int switch; it is separate from the String
     * realNameAuthLoginAfterTip.
     */
    @SerializedName(value = "realnameauth_login_tip")
    private int realNameAuthLoginTip;
    @SerializedName(value = "bindphone_loginafter")
    private int bindPhoneLoginAfter;
    @SerializedName(value = "age_warning")
    private int ageWarning;
    /**
     * Unlike the other prompt strings, ageTip has no built-in default. It is null unless the JSON
     * or the Parcel supplies a value.
     */
    @SerializedName(value = "age_tip")
    private String ageTip;

    public IdConfigInfo() {
    }

    /**
     * Builds a new Gson on every call. It returns null for null or empty input and throws
     * JsonSyntaxException on malformed JSON.
     */
    public static IdConfigInfo fromJson(String s) {
        return new Gson().fromJson(s, IdConfigInfo.class);
    }

    public int getAgeWarning() {
        return ageWarning;
    }

    public String getAgeWarningText() {
        return ageWarningText;
    }

    public int getBindPhoneLoginAfter() {
        return bindPhoneLoginAfter;
    }

    public String getBindPhoneLoginAfterTip() {
        return bindPhoneLoginAfterTip;
    }

    public int getBindPhoneStatePay() {
        return bindPhoneStatePay;
    }

    public int getFcmInterval() {
        return fcmInterval;
    }

    public int getFcmState() {
        return fcmState;
    }

    public String getPhoneBindTip() {
        return phoneBindTip;
    }

    public int getPhoneRegState() {
        return phoneRegState;
    }

    public int getRealNameAuthLoginTip() {
        return realNameAuthLoginTip;
    }

    public int getRealNameAuthEntryBefore() {
        return realNameAuthEntryBefore;
    }

    public int getRealNameAuthLoginAfter() {
        return realNameAuthLoginAfter;
    }

    public String getRealNameAuthLoginAfterTip() {
        return realNameAuthLoginAfterTip;
    }

    public int getRealNameAuthPay() {
        return realNameAuthPay;
    }

    public int getRealNameAuthRegBefore() {
        return realNameAuthRegBefore;
    }

    public String getRealNameAuthRegBeforeTip() {
        return realNameAuthRegBeforeTip;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order does not follow the declaration order: bindPhoneLoginAfterTip comes
        // after bindPhoneLoginAfter, and ageWarningText comes after ageWarning. The Parcel
        // constructor mirrors this exact sequence, so any change must be made in both places.
        dest.writeString(this.phoneBindTip);
        dest.writeString(this.realNameAuthRegBeforeTip);
        dest.writeString(this.realNameAuthLoginAfterTip);
        dest.writeString(this.realNameAuthPayBeforeTip);
        dest.writeInt(this.phoneRegState);
        dest.writeInt(this.realNameAuthRegBefore);
        dest.writeInt(this.realNameAuthLoginAfter);
        dest.writeInt(this.realNameAuthEntryBefore);
        dest.writeInt(this.realNameAuthPay);
        dest.writeInt(this.bindPhoneStatePay);
        dest.writeInt(this.fcmState);
        dest.writeInt(this.fcmInterval);
        dest.writeInt(this.realNameAuthReg);
        dest.writeInt(this.realNameAuthLoginTip);
        dest.writeInt(this.bindPhoneLoginAfter);
        dest.writeString(this.bindPhoneLoginAfterTip);
        dest.writeInt(this.ageWarning);
        dest.writeString(this.ageWarningText);
        dest.writeString(this.ageTip);
    }

    public String getAgeTip() {
        return ageTip;
    }

    protected IdConfigInfo(Parcel in) {
        // Parcel values overwrite the field initializers. A prompt that was null when written
        // therefore comes back null, not as its default text.
        this.phoneBindTip = in.readString();
        this.realNameAuthRegBeforeTip = in.readString();
        this.realNameAuthLoginAfterTip = in.readString();
        this.realNameAuthPayBeforeTip = in.readString();
        this.phoneRegState = in.readInt();
        this.realNameAuthRegBefore = in.readInt();
        this.realNameAuthLoginAfter = in.readInt();
        this.realNameAuthEntryBefore = in.readInt();
        this.realNameAuthPay = in.readInt();
        this.bindPhoneStatePay = in.readInt();
        this.fcmState = in.readInt();
        this.fcmInterval = in.readInt();
        this.realNameAuthReg = in.readInt();
        this.realNameAuthLoginTip = in.readInt();
        this.bindPhoneLoginAfter = in.readInt();
        this.bindPhoneLoginAfterTip = in.readString();
        this.ageWarning = in.readInt();
        this.ageWarningText = in.readString();
        this.ageTip = in.readString();
    }

    public static final Parcelable.Creator<IdConfigInfo> CREATOR =
            new Parcelable.Creator<IdConfigInfo>() {
                @Override
                public IdConfigInfo createFromParcel(Parcel source) {
                    return new IdConfigInfo(source);
                }

                @Override
                public IdConfigInfo[] newArray(int size) {
                    return new IdConfigInfo[size];
                }
            };
}
