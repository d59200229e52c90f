/*
 * Builds the SDK's plugin objects from JSON config files read as raw resources. Each factory reads
 * its file, loads the class named by plugin_name, instantiates it by reflection and passes it the
 * other config values. Only the SDK plugin has a fallback; the application and splash factories
 * return null when the file is empty or anything fails.
 */
package com.lorvetor.sdk.config;

import android.content.Context;
import android.text.TextUtils;

import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.bridge.AbsSplashPlugin;
import com.lorvetor.sdk.bridge.DebugPlugin;
import com.lorvetor.sdk.bridge.ISDKApplication;
import com.lorvetor.sdk.util.DebugLog;
import com.lorvetor.sdk.util.RawResourceUtils;

import java.lang.reflect.Constructor;

import org.json.JSONObject;

/**
 * 根据配置创建必要的plugins对象
 */
public class PluginsManager {

    /**
     * The class needs a public no-argument constructor. The whole config text, not just the plugin
     * name, is handed to onApplicationPluginCreate.
     */
    public static ISDKApplication createProxyApplicationPlugin(Context context) {
        String xwApplicationPluginString = RawResourceUtils.readFile(context, "xw_application_plugin.cfg");
        DebugLog.log("PluginsManager.createProxyApplicationPlugin->pluginStr=" + xwApplicationPluginString);
        if (!TextUtils.isEmpty(xwApplicationPluginString)) {
            try {
                JSONObject jsonObject = new JSONObject(xwApplicationPluginString);
                String xwApplicationPluginName = jsonObject.optString("plugin_name", "");
                if (!TextUtils.isEmpty(xwApplicationPluginName)) {
                    ISDKApplication xwApplicationPlugin = (ISDKApplication) Class.forName(xwApplicationPluginName).newInstance();
                    xwApplicationPlugin.onApplicationPluginCreate(xwApplicationPluginString);
                    return xwApplicationPlugin;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static AbsSDKPlugin createSDKPlugin(Context context) {
        AbsSDKPlugin xwSDKPlugin = null;

        String xwSdkPluginString = RawResourceUtils.readFile(context, "xw_sdk_plugin.cfg");
        DebugLog.log("PluginsManager.createSDKPlugin->pluginStr=" + xwSdkPluginString);
        if (!TextUtils.isEmpty(xwSdkPluginString)) {
            try {
                JSONObject jsonObject = new JSONObject(xwSdkPluginString);
                String xwSdkPluginName = jsonObject.optString("plugin_name", "");

                String xwSdkId = jsonObject.optString("sdk_id", "");
                String xwSdkIsDebug = jsonObject.optString("is_debug", "");
                String extra = jsonObject.optString("extra", "");

                //直接打开LOG开关
                if ("1".equals(xwSdkIsDebug)) {
                    DebugLog.setDebugEnabled(true);
                }

                // The plugin class must declare a constructor taking a Context. An empty
                // plugin_name makes Class.forName throw and leads to the fallback below.
                Constructor constructor = Class.forName(xwSdkPluginName).getDeclaredConstructor(new Class[]{Context.class});
                xwSDKPlugin = (AbsSDKPlugin) constructor.newInstance(context);
                xwSDKPlugin.setSdkId(xwSdkId);
                xwSDKPlugin.setIsDebug(xwSdkIsDebug);
                xwSDKPlugin.setExtra(extra);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //容错机制
        if (xwSDKPlugin == null) {
            xwSDKPlugin = new DebugPlugin(context);
            xwSDKPlugin.setSdkId("10000");
        }

        return xwSDKPlugin;
    }

    public static AbsSplashPlugin createSplashPlugin(Context context) {
        String xwSplashPluginString = RawResourceUtils.readFile(context, "xw_splash_plugin.cfg");

        DebugLog.log("PluginsManager.createSplashPlugin->pluginStr=" + xwSplashPluginString);

        if (!TextUtils.isEmpty(xwSplashPluginString)) {
            try {
                JSONObject jsonObject = new JSONObject(xwSplashPluginString);
                String xwSplashPluginName = jsonObject.optString("plugin_name", "");
                String gameLaunchActivityName = jsonObject.optString("game_launch_activity", "");
                // Defaults when keys are absent: orientation "0", full screen "1", and a delay of
                // 2000, passed to setDelayTime as a long.
                String screenOrientation = jsonObject.optString("screen_orientation", "0");
                String isFullScreen = jsonObject.optString("is_full_screen", "1");
                String extra = jsonObject.optString("extra", "");
                long delayTime = jsonObject.optLong("delay_time", 2000);

                Constructor constructor = Class.forName(xwSplashPluginName).getDeclaredConstructor(new Class[]{Context.class});
                AbsSplashPlugin xwSplashPlugin = (AbsSplashPlugin) constructor.newInstance(context);
                xwSplashPlugin.setGameLaunchActivityString(gameLaunchActivityName);
                xwSplashPlugin.setScreenOrientationString(screenOrientation);
                xwSplashPlugin.setIsFullScreen(isFullScreen);
                xwSplashPlugin.setDelayTime(delayTime);
                xwSplashPlugin.setExtra(extra);

                return xwSplashPlugin;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Returns the file text unparsed, leaving its format to the caller.
     */
    public static String readSDKParams(Context context) {
        String sdkParams = RawResourceUtils.readFile(context, "xw_tsdk_params.cfg");
        DebugLog.log("PluginsManager.readSDKParams->sdkParams=" + sdkParams);

        return sdkParams;
    }
}
