/*
 * Holds one account's data and converts it three ways. Gson uses the @SerializedName keys
 * (parseGson). toString/parseJson use a separate set of camelCase keys, and UserCache uses that
 * JSON as its file format. Parcelable covers every field. The JSON pair carries only a subset:
 * password, money, coinShare, altList and verified are never written by toString nor read by
 * parseJson. writeToParcel and the Parcel constructor must list fields in the same order.
 */
package com.tallerel.sdk.common.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.tallerel.sdk.common.entity.SubAccountInfo;

import java.util.List;

import org.json.JSONObject;

public class UserInfo implements Parcelable {

    /**
     * Defaults to "0" when built by the constructor or by Gson without a userid key, whereas
     * parseJson sets "" for a missing key.
     */
    @SerializedName(value = "userid")
    private String userId = "0";

    /**
     * With alternate names, Gson accepts "username" or "showname" when reading.
     */
    @SerializedName(value = "username", alternate = {"showname"})
    private String userName = "";

    @SerializedName(value = "password", alternate = {"pwd"})
    private String password = "";

    @SerializedName(value = "nickname")
    private String nickName = "";

    @SerializedName(value = "token")
    private String token = "";

    /**
     * Defaults to 2 here, but parseJson's optInt gives 0 when the key is absent.
     */
    @SerializedName(value = "sex")
    private int sex = 2;

    @SerializedName(value = "phone")
    private String bindPhoneNum = "";

    private int verified;

    @SerializedName(value = "headurl")
    private String headUrl = "";

    @SerializedName(value = "userchannelid")
    private String userChannelId;

    @SerializedName(value = "coin")
    private float coin;

    @SerializedName(value = "vip")
    private int vip;

    @SerializedName(value = "vipname")
    private String vipName;

    @SerializedName(value = "isreg")
    private int identityReg;

    @SerializedName(value = "name")
    private String cardName;

    @SerializedName(value = "idcard")
    private String cardNumber;

    @SerializedName(value = "birth")
    private String birthdate;

    @SerializedName(value = "apptoken")
    private String appToken;

    @SerializedName(value = "cpuid")
    private String cpuid;

    @SerializedName(value = "cpapptoken")
    private String cpAppToken;

    @SerializedName(value = "type")
    private int loginType;

    @SerializedName(value = "province")
    private String province;

    @SerializedName(value = "city")
    private String city;

    @SerializedName(value = "money")
    private String money;

    @SerializedName(value = "coinshare")
    private float coinShare;

    //是否APP用户
    @SerializedName(value = "isappreg")
    private int isAppReg;

    @SerializedName("ispassword")
    private int isPassword;

    @SerializedName("isauto")
    private int isAuto;

    @SerializedName("altlist")
    private List<SubAccountInfo> altList;

    @SerializedName("isnewuser")
    private int isNewUser;

    /**
     * UserCache.listCachedUsers keeps only users whose value here is 0.
     */
    @SerializedName("ischanneluserauth")
    private int isChannelUserAuth;

    /**
     * Gson builds the object through the no-argument constructor, so absent keys keep the field
     * defaults such as userId "0" and sex 2. A null or empty string yields null, and malformed
     * JSON throws.
     */
    public static UserInfo parseGson(String str) {
        return new Gson().fromJson(str, UserInfo.class);
    }

    /**
     * Reads the keys written by toString and returns null on any exception, including malformed or
     * null input. Missing string keys become "", and missing int keys become 0.
     */
    public static UserInfo parseJson(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            UserInfo userInfo = new UserInfo();
            userInfo.setUserId(jsonObject.optString("userId"));
            userInfo.setUserName(jsonObject.optString("userName"));
            userInfo.setNickName(jsonObject.optString("nickName"));
            userInfo.setToken(jsonObject.optString("token"));
            userInfo.setUserChannelId(jsonObject.optString("userChannelId"));
            userInfo.setSex(jsonObject.optInt("sex"));
            userInfo.setBindPhoneNum(jsonObject.optString("bindPhoneNum"));
            userInfo.setHeadUrl(jsonObject.optString("userHeadUrl"));
            // optDouble returns NaN when "coin" is absent, so coin becomes NaN in that case.
            userInfo.setCoin((float) jsonObject.optDouble("coin"));
            userInfo.setVip(jsonObject.optInt("isVip"));
            userInfo.setVipName(jsonObject.optString("vipName"));
            userInfo.setIdentityReg(jsonObject.optInt("isIdentityReg"));
            userInfo.setCardName(jsonObject.optString("cardName"));
            userInfo.setCardNumber(jsonObject.optString("cardNumber"));
            userInfo.setBirthdate(jsonObject.optString("birthdate"));
            userInfo.setAppToken(jsonObject.optString("appToken"));
            userInfo.setCpuid(jsonObject.optString("cpUid"));
            userInfo.setCpAppToken(jsonObject.optString("cpAppToken"));
            userInfo.setLoginType(jsonObject.optInt("loginType"));
            userInfo.setProvince(jsonObject.optString("province"));
            userInfo.setCity(jsonObject.optString("city"));
            userInfo.setIsAppReg(jsonObject.optInt("isAppReg"));
            userInfo.setIsPassword(jsonObject.optInt("isPassword"));
            userInfo.setIsAuto(jsonObject.optInt("isAuto"));
            userInfo.setNewUser(jsonObject.optInt("isNewUser"));
            userInfo.setChannelUserAuth(jsonObject.optInt("isChannelUserAuth"));
            return userInfo;
        } catch (Exception e) {
            return null;
        }
    }

    public UserInfo() {
    }

    public String getCardName() {
        return cardName;
    }

    public void setBindPhoneNum(String bindPhoneNum) {
        this.bindPhoneNum = bindPhoneNum;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setCpAppToken(String cpAppToken) {
        this.cpAppToken = cpAppToken;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getPassword() {
        return password;
    }

    public void setUserChannelId(String userChannelId) {
        this.userChannelId = userChannelId;
    }

    public String getToken() {
        return token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Produces the JSON that UserCache encrypts into cache files. Some string fields are replaced
     * by "" when empty. Others, such as vipName, cardName and province, are put as they are, and
     * JSONObject.put drops the key for a null value, so after parseJson they come back as ""
     * rather than null.
     */
    @Override
    public String toString() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", TextUtils.isEmpty(userId) ? "" : userId);
            jsonObject.put("userName", TextUtils.isEmpty(userName) ? "" : userName);
            jsonObject.put("nickName", TextUtils.isEmpty(nickName) ? "" : nickName);
            jsonObject.put("token", TextUtils.isEmpty(token) ? "" : token);
            jsonObject.put("userChannelId", TextUtils.isEmpty(userChannelId) ? "" : userChannelId);
            jsonObject.put("sex", sex);
            jsonObject.put("bindPhoneNum", TextUtils.isEmpty(bindPhoneNum) ? "" : bindPhoneNum);
            jsonObject.put("userHeadUrl", TextUtils.isEmpty(headUrl) ? "" : headUrl);

            // put rejects a NaN or infinite double with a JSONException, which sends control to
            // the catch below.
            jsonObject.put("coin", coin);
            jsonObject.put("isVip", vip);
            jsonObject.put("vipName", vipName);
            jsonObject.put("isIdentityReg", identityReg);
            jsonObject.put("cardName", cardName);
            jsonObject.put("cardNumber", cardNumber);
            jsonObject.put("birthdate", birthdate);
            jsonObject.put("appToken", appToken);
            jsonObject.put("cpUid", TextUtils.isEmpty(cpuid) ? "" : cpuid);
            jsonObject.put("cpAppToken", TextUtils.isEmpty(cpAppToken) ? "" : cpAppToken);
            jsonObject.put("loginType", loginType);
            jsonObject.put("province", province);
            jsonObject.put("city", city);
            jsonObject.put("isAppReg", isAppReg);
            jsonObject.put("isPassword", isPassword);
            jsonObject.put("isAuto", isAuto);
            jsonObject.put("isNewUser", isNewUser);
            jsonObject.put("isChannelUserAuth", isChannelUserAuth);
            return jsonObject.toString();
        } catch (Exception e) {
            // Falls back to Object's default string when building the JSON fails.
            return super.toString();
        }
    }

    public boolean isVerified() {
        // Only the value 1 counts as verified; 0 and any other value do not.
        return verified == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field, and the Parcel constructor reads them back in the same sequence. Adding,
     * removing or reordering a field on one side shifts every later value on the other.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.nickName);
        dest.writeString(this.password);
        dest.writeString(this.token);
        dest.writeString(this.userChannelId);
        dest.writeInt(this.sex);
        dest.writeString(this.bindPhoneNum);
        dest.writeString(this.headUrl);
        dest.writeFloat(this.coin);
        dest.writeInt(this.vip);
        dest.writeString(this.vipName);
        dest.writeInt(this.identityReg);
        dest.writeString(this.cardName);
        dest.writeString(this.cardNumber);
        dest.writeString(this.birthdate);
        dest.writeString(this.appToken);
        dest.writeString(this.cpuid);
        dest.writeString(this.cpAppToken);
        dest.writeInt(this.loginType);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.money);
        dest.writeFloat(this.coinShare);
        dest.writeInt(this.isAppReg);
        dest.writeInt(this.isPassword);
        dest.writeInt(this.isAuto);
        // A null list is written as a marker that createTypedArrayList turns back into null.
        dest.writeTypedList(this.altList);
        dest.writeInt(this.verified);
        dest.writeInt(this.isNewUser);
        dest.writeInt(this.isChannelUserAuth);
    }

    protected UserInfo(Parcel in) {
        this.userId = in.readString();
        this.userName = in.readString();
        this.nickName = in.readString();
        this.password = in.readString();
        this.token = in.readString();
        this.userChannelId = in.readString();
        this.sex = in.readInt();
        this.bindPhoneNum = in.readString();
        this.headUrl = in.readString();
        this.coin = in.readFloat();
        this.vip = in.readInt();
        this.vipName = in.readString();
        this.identityReg = in.readInt();
        this.cardName = in.readString();
        this.cardNumber = in.readString();
        this.birthdate = in.readString();
        this.appToken = in.readString();
        this.cpuid = in.readString();
        this.cpAppToken = in.readString();
        this.loginType = in.readInt();
        this.province = in.readString();
        this.city = in.readString();
        this.money = in.readString();
        this.coinShare = in.readFloat();
        this.isAppReg = in.readInt();
        this.isPassword = in.readInt();
        this.isAuto = in.readInt();
        // Needs SubAccountInfo.CREATOR to rebuild each element written by writeTypedList.
        this.altList = in.createTypedArrayList(SubAccountInfo.CREATOR);
        this.verified = in.readInt();
        this.isNewUser = in.readInt();
        this.isChannelUserAuth = in.readInt();
    }

    /**
     * Required by Parcelable; the platform calls createFromParcel, which delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    public void setCoin(float coin) {
        this.coin = coin;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public float getCoin() {
        return coin;
    }

    public String getCpAppToken() {
        return cpAppToken;
    }

    public String getCpuid() {
        return cpuid;
    }

    public int getIsAppReg() {
        return isAppReg;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getIsIdentityReg() {
        return identityReg;
    }

    public int getIsNewUser() {
        return isNewUser;
    }

    public int getIsPassword() {
        return isPassword;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<SubAccountInfo> getAltList() {
        return altList;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getUserChannelId() {
        return userChannelId;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setVipName(String vipName) {
        this.vipName = vipName;
    }

    public String getAppToken() {
        return appToken;
    }

    public void setChannelUserAuth(int isChannelUserAuth) {
        this.isChannelUserAuth = isChannelUserAuth;
    }

    public void setIdentityReg(int identityReg) {
        this.identityReg = identityReg;
    }

    public void setVerified(int verified) {
        this.verified = verified;
    }

    public void setNewUser(int isNewUser) {
        this.isNewUser = isNewUser;
    }

    public void setIsPassword(int isPassword) {
        this.isPassword = isPassword;
    }

    public int getIsAuto() {
        return isAuto;
    }

    public int getIsChannelUserAuth() {
        return isChannelUserAuth;
    }

    public void setCpuid(String cpuid) {
        this.cpuid = cpuid;
    }

    public void setIsAppReg(int isAppReg) {
        this.isAppReg = isAppReg;
    }

    public String getBindPhoneNum() {
        return bindPhoneNum;
    }

    public void setIsAuto(int isAuto) {
        this.isAuto = isAuto;
    }

}
