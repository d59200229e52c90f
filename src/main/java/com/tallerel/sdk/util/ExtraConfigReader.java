/*
 * Reads a channel ID from the app's manifest metadata "tallerel_extra". The value is first treated
 * as a class name whose static getChannelId() supplies the ID. If that yields nothing, the same
 * value is parsed as JSON and its "channelId" field is used.
 */
package com.tallerel.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.tallerel.framework.debug.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtraConfigReader {

    public static String getExtraChannelId(Context context) {
        String extraClass = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                extraClass = metaData.getString("tallerel_extra");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A JSON value makes Class.forName fail inside getChannelFromClass, which then returns
        // null, so control falls through to the JSON parse.
        String channelId = getChannelFromClass(extraClass);
        if (TextUtils.isEmpty(channelId)) {
            channelId = parseChannelFromJson(extraClass);
        }
        LogUtil.d("ExtraConfiguration.getChannelId->" + channelId);
        return channelId;
    }

    private static String parseChannelFromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString returns "" when the key is absent, so JSON without channelId gives an
            // empty ID rather than null.
            return jsonObject.optString("channelId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String getChannelFromClass(String clazz) {
        if (TextUtils.isEmpty(clazz)) {
            return null;
        }
        try {
            Class<?> aClass = Class.forName(clazz);
            // getDeclaredMethod finds only methods declared in that class itself, not inherited
            // ones. invoke(null) needs the method to be static.
            Method getChannelId = aClass.getDeclaredMethod("getChannelId");
            if (getChannelId.getReturnType() == String.class) {
                getChannelId.setAccessible(true);
                return (String) getChannelId.invoke(null);
            }
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException |
                 IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

}
