/*
 * Holds process-wide SDK state in static fields: the listeners the game registers, the app
 * context, the current and top activities, the bridge plugin, the logged-in user, the session key
 * and the config built from manifest meta-data. setInitialized(true) must be called before
 * initSdk(), which otherwise throws. initSdk() reads the meta-data into a new SDKConfig, picks a
 * channel id and starts the plugin given to setSdkPlugin. Until those steps run, the user and
 * config getters return empty strings, 0 or portrait. Only the top activity is held through a weak
 * reference; the context and the current activity are strong references.
 */
package com.lorvetor.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lorvetor.sdk.api.OnAccountDeleteListener;
import com.lorvetor.sdk.api.OnAccountSwitchListener;
import com.lorvetor.sdk.api.OnLoginListener;
import com.lorvetor.sdk.api.OnLogoutListener;
import com.lorvetor.sdk.api.OnPayListener;
import com.lorvetor.sdk.api.OnPrivacyListener;
import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.bridge.DebugPlugin;
import com.lorvetor.sdk.bridge.SDKConfig;
import com.lorvetor.sdk.bridge.UserInfo;
import com.lorvetor.sdk.config.ExtraConfiguration;
import com.lorvetor.sdk.util.AppUtils;
import com.lorvetor.sdk.util.DebugLog;
import com.lorvetor.sdk.util.RawResourceUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class SdkState
{
    private static OnLoginListener loginListener;
    private static OnPayListener payListener;
    private static OnLogoutListener logoutListener;
    private static OnAccountDeleteListener accountDeleteListener;
    private static OnAccountSwitchListener accountSwitchListener;
    private static OnPrivacyListener privacyListener;

    private static Context appContext;
    private static Activity currentActivity;
    /**
     * Weak, so the top activity can be garbage-collected; getTopActivity() then returns null.
     */
    private static WeakReference<Activity> topActivityRef;
    private static AbsSDKPlugin sdkPlugin;
    /**
     * Set through setInitialized(); initSdk() throws IllegalArgumentException while it is false.
     */
    private static boolean initialized;

    private static String sessionKey;
    private static UserInfo userInfo;
    private static SDKConfig sdkConfig;
    private static String sdkParams;

    /**
     * Read from meta-data in initSdk(); when false, the system folders are created there at once.
     */
    private static boolean initSystemFolderDelay;
    /**
     * True only after initSdk() has found a plugin and called its onUSDKInit().
     */
    private static boolean pluginInitialized;

    public static int getSdkVersionCode()
    {
        return 169;
    }

    public static String getSdkVersionName()
    {
        return "1.6.9";
    }

    public static boolean isDebugMode()
    {
        // True only when the plugin is a DebugPlugin; a missing plugin gives false.
        return getSdkPlugin() != null && getSdkPlugin() instanceof DebugPlugin;
    }

    public static boolean isPluginInitialized()
    {
        return pluginInitialized;
    }

    public static boolean hasUserInfo()
    {
        return userInfo != null;
    }

    /**
     * Reads the versioncode field from the raw tallerel_version JSON resource; a missing resource, a
     * read error or bad JSON all fall back to 106.
     */
    public static int getVersionCode(Context context)
    {
        int versionCode = 106;
        try
        {
            // The raw resource is looked up by name at runtime, so its absence is handled by the
            // catch below rather than at build time.
            int talleRelVersionId = context.getResources().getIdentifier("tallerel_version", "raw", context.getPackageName());
            String contents = RawResourceUtils.readRawText(context, talleRelVersionId);
            JSONObject json = new JSONObject(contents);
            versionCode = json.optInt("versioncode", 106);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return versionCode;
    }

    public static String getVersionName(Context context)
    {
        // Reads the same raw resource as getVersionCode, falling back to "1.0.0" when the read
        // fails or "versionname" is missing.
        String versionName = "1.0.0";
        try
        {
            int talleRelVersionId = context.getResources().getIdentifier("tallerel_version", "raw", context.getPackageName());
            String contents = RawResourceUtils.readRawText(context, talleRelVersionId);
            JSONObject json = new JSONObject(contents);
            versionName = json.optString("versionname", "1.0.0");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return versionName;
    }

    public static void setAppContext(Context context)
    {
        appContext = context;
    }

    public static Context getAppContext()
    {
        return appContext;
    }

    public static Activity getTopActivity()
    {
        // Null both before any setTopActivity() call and after the activity has been collected.
        return topActivityRef != null ? topActivityRef.get() : null;
    }

    public static UserInfo getUserInfo()
    {
        return userInfo;
    }

    public static Activity getCurrentActivity()
    {
        return currentActivity;
    }

    public static int getIgnoreRequestPermission()
    {
        // 0 until initSdk() has built the config.
        return sdkConfig != null ? sdkConfig.getIgnoreRequestPermission() : 0;
    }

    public static boolean isInitSystemFolderDelay()
    {
        return initSystemFolderDelay;
    }

    public static OnAccountDeleteListener getAccountDeleteListener()
    {
        return accountDeleteListener;
    }

    public static OnAccountSwitchListener getAccountSwitchListener()
    {
        return accountSwitchListener;
    }

    public static OnLoginListener getLoginListener()
    {
        return loginListener;
    }

    public static OnPayListener getPayListener()
    {
        return payListener;
    }

    public static OnPrivacyListener getPrivacyListener()
    {
        return privacyListener;
    }

    public static OnLogoutListener getLogoutListener()
    {
        return logoutListener;
    }

    public static int getOrientation()
    {
        // Portrait until initSdk() has built the config.
        return sdkConfig != null ? sdkConfig.getOrientation() : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public static SDKConfig getSdkConfig()
    {
        return sdkConfig;
    }

    /**
     * Raw text of assets/xw_tsdk_params.cfg, set at application init.
     */
    public static String getSdkParams()
    {
        return sdkParams;
    }

    public static void setSdkParams(String sdkParams)
    {
        SdkState.sdkParams = sdkParams;
    }

    public static String getSessionKey()
    {
        return sessionKey;
    }

    public static AbsSDKPlugin getSdkPlugin()
    {
        return sdkPlugin;
    }

    public static String getToken()
    {
        // These three return an empty string while no user is set.
        return userInfo != null ? userInfo.getTokenInner() : "";
    }

    public static String getUserId()
    {
        return userInfo != null ? userInfo.getUserId() : "";
    }

    public static String getUserName()
    {
        return userInfo != null ? userInfo.getUserName() : "";
    }

    /**
     * Throws IllegalArgumentException when the SDK is not initialized or the meta-data cannot be
     * read. It returns true only when a plugin is set; without one it returns false, though the
     * config and channel id are still filled in.
     */
    public static boolean initSdk()
    {
        boolean ok = false;

        if (!isInitialized())
        {
            throw new IllegalArgumentException("XwApplication没有实例化. 请继承XwApplication，或者在游戏方的Application的onCreate里调用XwSDK.onApplicationCreate函数");
        }

        try
        {
            PackageManager packageManager = appContext.getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            // The app id is stored as an int in meta-data and widened to long. Missing int keys
            // read as 0 and missing strings as null, while a missing meta-data bundle throws and
            // is rethrown below.
            long appid = info.metaData.getInt("tallerel_appid");
            String appkey = info.metaData.getString("tallerel_appkey");
            int orientation = info.metaData.getInt("tallerel_orientation");
            String extra = info.metaData.getString("tallerel_extra");
            int ipr = info.metaData.getInt("tallerel_ignore_request_permission");
            initSystemFolderDelay = info.metaData.getBoolean("tallerel_init_system_folder_delay");
            sdkConfig = new SDKConfig();
            sdkConfig.setAppId(appid);
            sdkConfig.setAppKey(appkey);
            int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            // Meta-data value 0 means landscape and any other value means portrait; because a
            // missing key also reads as 0, a missing orientation gives landscape.
            if (orientation == 0)
            {
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
            sdkConfig.setOrientation(screenOrientation);

            sdkConfig.setExtra(extra);

            sdkConfig.setIgnoreRequestPermission(ipr);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new IllegalArgumentException("sdk初始化失败，请检查参数是否配置正确.");
        }

        // When the delay flag is set, folder creation is left to a later caller.
        if (!initSystemFolderDelay)
        {
            PathConfig.initSystemFolder();
        }

        // The channel id comes from ExtraConfiguration, then AppUtils, and falls back to "10000"
        // when both are empty.
        String channelId = ExtraConfiguration.getChannelId();
        if (TextUtils.isEmpty(channelId))
        {
            channelId = AppUtils.getChannelId();
        }
        if (TextUtils.isEmpty(channelId))
        {
            channelId = "10000";
        }
        sdkConfig.setChannelId(channelId);

        DebugLog.log("--appid=" + sdkConfig.getAppId());
        // Only whether an app key is present is logged; its value is masked.
        DebugLog.log("--appkey=" + (TextUtils.isEmpty(sdkConfig.getAppKey()) ? "" : "******"));
        DebugLog.log("--channelid=" + sdkConfig.getChannelId());
        DebugLog.log("--orientation=" + sdkConfig.getOrientation());
        DebugLog.log("--extra=" + sdkConfig.getExtra());

        if (sdkPlugin == null)
        {
            DebugLog.log("--sdkPlugin is null.");
            pluginInitialized = false;
        }
        else
        {
            ok = true;
            DebugLog.log("--sdkPlugin=" + sdkPlugin.getClass().getName());
            DebugLog.log("--sdkId=" + sdkPlugin.getSdkId());
            DebugLog.log("--sdkParams=" + sdkPlugin.getSDKParams());

            // In debug mode the native library is set up with mode 1 before the plugin starts.
            if (AppUtils.isDebugMode(appContext))
            {
                AppUtils.initNativeLib(appContext, 1);
            }

            // Called after sdkConfig and the channel id are set, and pluginInitialized becomes
            // true only after it returns.
            sdkPlugin.onUSDKInit();
            pluginInitialized = true;
        }

        return ok;
    }

    public static boolean isInitialized()
    {
        return initialized;
    }

    public static String getChannelId()
    {
        return sdkConfig != null ? sdkConfig.getChannelId() : "";
    }

    public static void setInitialized(boolean initialized)
    {
        SdkState.initialized = initialized;
    }

    public static void setCurrentActivity(Activity currentActivity)
    {
        SdkState.currentActivity = currentActivity;
    }

    public static void setSdkPlugin(AbsSDKPlugin sdkPlugin)
    {
        SdkState.sdkPlugin = sdkPlugin;
    }

    public static String getAppKey()
    {
        return sdkConfig != null ? sdkConfig.getAppKey() : "";
    }

    public static void setSessionKey(String sessionKey)
    {
        SdkState.sessionKey = sessionKey;
    }

    public static void setUserInfo(UserInfo userInfo)
    {
        SdkState.userInfo = userInfo;
    }

    public static void setTopActivity(Activity activity)
    {
        // The old reference is cleared before it is replaced; passing null stores a reference
        // whose get() returns null.
        if (topActivityRef != null)
        {
            topActivityRef.clear();
        }

        topActivityRef = new WeakReference<Activity>(activity);
    }

    public static void setLoginListener(OnLoginListener loginListener)
    {
        SdkState.loginListener = loginListener;
    }

    public static void setPayListener(OnPayListener payListener)
    {
        SdkState.payListener = payListener;
    }

    public static void setLogoutListener(OnLogoutListener logoutListener)
    {
        SdkState.logoutListener = logoutListener;
    }

    public static void setAccountDeleteListener(OnAccountDeleteListener accountDeleteListener)
    {
        SdkState.accountDeleteListener = accountDeleteListener;
    }

    public static void setAccountSwitchListener(OnAccountSwitchListener accountSwitchListener)
    {
        SdkState.accountSwitchListener = accountSwitchListener;
    }

    public static void setPrivacyListener(OnPrivacyListener privacyListener)
    {
        SdkState.privacyListener = privacyListener;
    }

    public static long getAppId()
    {
        // 0 until initSdk() has built the config.
        return sdkConfig != null ? sdkConfig.getAppId() : 0;
    }
}
