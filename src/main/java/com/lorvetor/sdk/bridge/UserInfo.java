/*
 * Holds the logged-in user's identity, tokens and profile fields plus an optional Bundle of
 * extras. Java serialization writes the plain fields by default and writes the Bundle as
 * Parcel-marshalled bytes through custom writeObject and readObject. readObject reads back the
 * same sequence: default fields, then one byte-array object. toString renders most fields as a
 * JSON object, with null strings turned into empty ones.
 */
package com.lorvetor.sdk.bridge;

import android.os.Bundle;
import android.os.Parcel;

import com.lorvetor.sdk.util.AppUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;

import org.json.JSONObject;

public class UserInfo implements Serializable {

    /**
     * 性别-女
     */
    public static final int SEX_WOMEN = 1;
    /**
     * 性别-男
     */
    public static final int SEX_MEN = 2;

    // 用户登陆sessionid
    private String sid;
    // 用户Id，默认为0
    private String userId = "0";
    // 渠道登陆token,用于服务器与服务器的二次验证
    private String token = "";
    //用户名
    private String userName = "";

    //游戏昵称
    private String nickName = "";
    //unix时间
    private String unixTime = "";
    //内部token
    private String tokenInner = "";
    // 0不显示 1 女 2 男
    private int sex = 0;


    private String bindPhoneNum = "";

    //用户头像地址
    private String userHeadUrl = "";

    /**
     * Unlike most string fields, coin defaults to null, and toString leaves it out, as it does
     * unixTime.
     */
    private String coin;
    /**
     * 扩展字段
     */
    private Bundle extra;

    /**
     * Set from the login response, where "isappreg" equal to 1 means true.
     */
    private boolean isNewUser;

    public String getBindPhoneNum() {
        return bindPhoneNum;
    }

    public void setBindPhoneNum(String bindPhoneNum) {
        this.bindPhoneNum = bindPhoneNum;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public Bundle getExtra() {
        return extra;
    }

    public void setExtra(Bundle extra) {
        this.extra = extra;
    }

    /**
     * extra is cleared during defaultWriteObject so the Bundle is not written by default
     * serialization, and the finally block restores it even when the write throws.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        Bundle saved = extra;
        extra = null;
        try {
            out.defaultWriteObject();
        } finally {
            extra = saved;
        }
        byte[] data = null;
        if (saved != null) {
            Parcel p = Parcel.obtain();
            try {
                p.writeBundle(saved);
                data = p.marshall();
            } finally {
                p.recycle();
            }
        }
        // Exactly one object always follows the default fields: the marshalled bytes, or null when
        // there are no extras.
        out.writeObject(data);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        byte[] data;
        try {
            data = (byte[]) in.readObject();
        } catch (OptionalDataException e) {
            data = null;
        }
        if (data != null) {
            Parcel p = Parcel.obtain();
            try {
                p.unmarshall(data, 0, data.length);
                // unmarshall leaves the read position at the end of the data, so it must be
                // rewound before readBundle.
                p.setDataPosition(0);
                // Passing this class's loader lets readBundle resolve classes stored in the
                // Bundle.
                extra = p.readBundle(UserInfo.class.getClassLoader());
            } finally {
                p.recycle();
            }
        }
    }


    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTokenInner() {
        return tokenInner;
    }

    public void setTokenInner(String tokenInner) {
        this.tokenInner = tokenInner;
    }

    public String getUnixTime() {
        return unixTime;
    }

    public void setUnixTime(String unixTime) {
        this.unixTime = unixTime;
    }

    public String getUserHeadUrl() {
        return userHeadUrl;
    }

    public void setUserHeadUrl(String userHeadUrl) {
        this.userHeadUrl = userHeadUrl;
    }


    /**
     * Leaves userId at "0" and the other strings at their defaults.
     */
    public UserInfo() {
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    public void setNewUser(boolean newUser) {
        isNewUser = newUser;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * Only userId and token are set; every other field keeps its default.
     */
    public UserInfo(String userId, String token) {
        super();
        this.userId = userId;
        this.token = token;
    }

    @Override
    public String toString() {
        // Any exception while building the JSON falls back to Object.toString.
        String ret;
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("sid", sid != null ? sid : "");
            jsonObj.put("userid", userId != null ? userId : "");
            jsonObj.put("username", userName != null ? userName : "");
            jsonObj.put("token", token != null ? token : "");
            jsonObj.put("tokenInner", tokenInner != null ? tokenInner : "");
            jsonObj.put("nickname", nickName != null ? nickName : "");
            jsonObj.put("headurl", userHeadUrl != null ? userHeadUrl : "");
            jsonObj.put("sex", sex);
            jsonObj.put("phone", bindPhoneNum != null ? bindPhoneNum : "");
            jsonObj.put("isnewuser", isNewUser);
            // The Bundle is rendered with AppUtils.bundleToString, and an empty string stands for
            // no extras.
            jsonObj.put("extra", extra != null ? AppUtils.bundleToString(extra) : "");
            ret = jsonObj.toString();
        } catch (Exception e) {
            ret = super.toString();
        }
        return ret;
    }

}
