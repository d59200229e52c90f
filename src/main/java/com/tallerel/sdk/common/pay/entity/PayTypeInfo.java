/*
 * Describes one payment channel sent by the server: its pay type number and its on/off state. Gson
 * fills the private fields from the "paytype" and "state" keys, and Parcelable lets the object
 * travel between Android components. parseList turns a JSON array into a list of these objects.
 */
package com.tallerel.sdk.common.pay.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PayTypeInfo implements Parcelable {
    @SerializedName("paytype") private int payType;
    @SerializedName("state") private int state; /*渠道开关状态*/

    public PayTypeInfo() {
    }

    /**
     * The TypeToken keeps the element type at runtime, so the list holds PayTypeInfo objects
     * rather than generic maps; a null string gives null.
     */
    public static List<PayTypeInfo> parseList(String s) {
        Type type = new TypeToken<ArrayList<PayTypeInfo>>() {
        }.getType();
        return new Gson().fromJson(s, type);
    }

    public int getState() {
        return state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.payType);
        dest.writeInt(this.state);
    }

    protected PayTypeInfo(Parcel in) {
        this.payType = in.readInt();
        this.state = in.readInt();
    }

    public static final Creator<PayTypeInfo> CREATOR = new Creator<PayTypeInfo>() {
        @Override
        public PayTypeInfo createFromParcel(Parcel source) {
            return new PayTypeInfo(source);
        }

        @Override
        public PayTypeInfo[] newArray(int size) {
            return new PayTypeInfo[size];
        }
    };

    public int getPayType() {
        return payType;
    }
}
