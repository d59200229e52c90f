/*
 * Resolves the channel id from the SDK config's extra string in two ways. getChannelId first
 * treats extra as a class name and calls that class's getChannelId method. If that gives null or
 * an empty string, it parses extra as a JSON object and reads its channelId field.
 */
package com.lorvetor.sdk.config;

import android.text.TextUtils;

import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.pay.SdkState;
import com.lorvetor.sdk.util.DebugLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * use to get app extra configuration: like channelId
 */
public class ExtraConfiguration {

    public static String getChannelId() {
        DebugLog.traceEntry();
        String channelId = getChannelIdFromClass();

        if (TextUtils.isEmpty(channelId)) {
            channelId = getChannelIdFromExtraJson();
        }

        AbsSDKPlugin.debug("ExtraConfiguration.getChannelId->" + channelId);

        return channelId;
    }

    /**
     * Accepts the method only if it returns String, and invoke(null) calls it as a static method.
     * Lookup and call errors are printed and give null.
     */
    private static String getChannelIdFromClass() {
        if (SdkState.getSdkConfig() == null) {
            return null;
        }

        String extra = SdkState.getSdkConfig().getExtra();
        if (TextUtils.isEmpty(extra)) {
            return null;
        }

        try {
            Class clazz = Class.forName(extra);
            Method m = clazz.getDeclaredMethod("getChannelId");

            if (String.class == m.getReturnType()) {
                m.setAccessible(true);

                return (String) m.invoke(null);
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * optString returns an empty string when channelId is absent, so the result can be empty
     * rather than null. Example: extra {"channelId":"abc"} fails Class.forName in the class
     * lookup, then gives abc here.
     */
    private static String getChannelIdFromExtraJson() {
        String channelId = null;
        if (SdkState.getSdkConfig() == null) {
            return channelId;
        }

        String extra = SdkState.getSdkConfig().getExtra();
        if (! TextUtils.isEmpty(extra)) {
            try {
                JSONObject jsonObject = new JSONObject(extra);
                channelId = jsonObject.optString("channelId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return channelId;
    }
}
