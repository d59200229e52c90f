package com.lorvetor.sdk.oaid;

import android.app.Application;
import android.text.TextUtils;

import com.lorvetor.sdk.bridge.AbsSDKPlugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reaches the OAID helper only through reflection, so this class still loads and runs when that
 * helper is not packaged. Each entry point keeps its own failure flag.
 */
public class OaidManager {
    /**
     * Once set, init() stops trying for the rest of the process; nothing here resets it, so a
     * later retry needs a restart.
     */
    private static boolean initFailed = false;
    private static boolean getFailed = false;
    private static boolean privacyFailed = false;
    /**
     * Holds either the value read from preferences by init() or the first non-empty value returned
     * by the helper. getOAId() never writes it back to preferences.
     */
    private static String cachedOaid;

    /**
     * Must run before getOAId() for the stored value to be used; otherwise getOAId() goes straight
     * to the helper.
     */
    public static void init(Application context) {
        // Same file and key as AppSettings ("tallerel_setting"); mode 0 is MODE_PRIVATE.
        cachedOaid = context.getSharedPreferences("tallerel_setting", 0)
                .getString("SUPER85_OAID_KEY", null);
        // A stored non-empty OAID skips helper init entirely, so the helper is never initialised
        // in that case.
        if (!TextUtils.isEmpty(cachedOaid)) {
            AbsSDKPlugin.debug(String.format("[OAIDImpl-init]读取到缓存的oaid:%s", cachedOaid));
            return;
        }
        if (initFailed) {
            AbsSDKPlugin.debug("[OAIDImpl-init]发生过catch，不往下执行");
            return;
        }
        try {
            Class<?> oaidUtilClass = Class
                    .forName("com.lorvetor.sdk.utils.OAIDUtil");
            Method getInstance = oaidUtilClass.getDeclaredMethod("getInstance");
            getInstance.setAccessible(true);
            // getInstance is static, hence the null receiver.
            Object instance = getInstance.invoke(null);

            if (instance != null) {
                Method init = oaidUtilClass.getDeclaredMethod("init", Application.class);
                init.setAccessible(true);
                init.invoke(instance, context);
            }
        } catch (ClassNotFoundException e) {
            AbsSDKPlugin.debug(String.format(
                    "OAIDImpl init catch（ClassNotFoundException）:%s",
                    e.getCause() != null && !TextUtils.isEmpty(e.getCause().getMessage()) ? e
                            .getCause().getMessage() : e.getMessage()));
            initFailed = true;
        } catch (NoSuchMethodException e) {
            AbsSDKPlugin.debug(String.format(
                    "OAIDImpl init catch（NoSuchMethodException）:%s",
                    e.getCause() != null && !TextUtils.isEmpty(e.getCause().getMessage()) ? e
                            .getCause().getMessage() : e.getMessage()));
            initFailed = true;
        } catch (InvocationTargetException e) {
            // Only these four checked types are caught. A RuntimeException or Error from
            // reflection, such as a ClassCastException, still reaches the caller.
            AbsSDKPlugin.debug(String.format(
                    "OAIDImpl init catch（InvocationTargetException）:%s",
                    e.getCause() != null && !TextUtils.isEmpty(e.getCause().getMessage()) ? e
                            .getCause().getMessage() : e.getMessage()));
            initFailed = true;
        } catch (IllegalAccessException e) {
            AbsSDKPlugin.debug(String.format(
                    "OAIDImpl init catch（IllegalAccessException）:%s",
                    e.getCause() != null && !TextUtils.isEmpty(e.getCause().getMessage()) ? e
                            .getCause().getMessage() : e.getMessage()));
            initFailed = true;
        }
    }

    /**
     * Returns null when the helper is missing, has failed before, returns no instance, or returns
     * null itself. An empty string from the helper is stored but is not treated as cached, so the
     * next call asks again.
     */
    public static String getOAId() {
        if (!TextUtils.isEmpty(cachedOaid)) {
            AbsSDKPlugin.debug(String.format("[OAIDImpl-getOAId]读取到缓存的oaid:%s", cachedOaid));
            return cachedOaid;
        }
        if (getFailed) {
            AbsSDKPlugin.debug("[OAIDImpl-getOAId]发生过catch，不往下执行");
            return null;
        }
        try {
            Class<?> oaidUtilClass = Class
                    .forName("com.lorvetor.sdk.utils.OAIDUtil");
            Method getInstance = oaidUtilClass.getDeclaredMethod("getInstance");
            getInstance.setAccessible(true);
            Object instance = getInstance.invoke(null);
            if (instance != null) {
                Method getOAId = oaidUtilClass.getDeclaredMethod("getOAId");
                getOAId.setAccessible(true);
                // Throws ClassCastException, which is not caught here, if the helper returns a
                // non-String.
                cachedOaid = (String) getOAId.invoke(instance);
            }
        } catch (ClassNotFoundException e) {
            AbsSDKPlugin.debug(String.format(
                    "OAIDImpl getOAId catch（ClassNotFoundException）:%s",
                    e.getCause() != null && !TextUtils.isEmpty(e.getCause().getMessage()) ? e
                            .getCause().getMessage() : e.getMessage()));
            getFailed = true;
        } catch (NoSuchMethodException e) {
            AbsSDKPlugin.debug(String.format(
                    "OAIDImpl getOAId catch（NoSuchMethodException）:%s",
                    e.getCause() != null && !TextUtils.isEmpty(e.getCause().getMessage()) ? e
                            .getCause().getMessage() : e.getMessage()));
            getFailed = true;
        } catch (InvocationTargetException e) {
            AbsSDKPlugin.debug(String.format(
                    "OAIDImpl getOAId catch（InvocationTargetException）:%s",
                    e.getCause() != null && !TextUtils.isEmpty(e.getCause().getMessage()) ? e
                            .getCause().getMessage() : e.getMessage()));
            getFailed = true;
        } catch (IllegalAccessException e) {
            AbsSDKPlugin.debug(String.format(
                    "OAIDImpl getOAId catch（IllegalAccessException）:%s",
                    e.getCause() != null && !TextUtils.isEmpty(e.getCause().getMessage()) ? e
                            .getCause().getMessage() : e.getMessage()));
            getFailed = true;
        }
        return cachedOaid;
    }

    /**
     * Unlike the other two, a cached OAID only logs and does not return, so tryReInit is still
     * invoked.
     */
    public static void agreePrivacy() {
        if (!TextUtils.isEmpty(cachedOaid)) {
            AbsSDKPlugin.debug(String.format("[OAIDImpl-agreePrivacy]读取到缓存的oaid:%s", cachedOaid));
        }
        // Skips the call after any earlier failure of this method; a failure in init() or
        // getOAId() has no effect on it.
        if (privacyFailed) {
            AbsSDKPlugin.debug("[OAIDImpl-agreePrivacy]发生过catch，不往下执行");
            return;
        }
        try {
            Class<?> oaidUtilClass = Class
                    .forName("com.lorvetor.sdk.utils.OAIDUtil");
            Method getInstance = oaidUtilClass.getDeclaredMethod("getInstance");
            getInstance.setAccessible(true);
            Object instance = getInstance.invoke(null);
            if (instance != null) {
                Method agreePrivacy = oaidUtilClass.getDeclaredMethod("tryReInit");
                agreePrivacy.setAccessible(true);
                agreePrivacy.invoke(instance);
            }
        } catch (ClassNotFoundException e) {
            AbsSDKPlugin.debug(String.format(
                    "OAIDImpl agreePrivacy catch（ClassNotFoundException）:%s",
                    e.getCause() != null && !TextUtils.isEmpty(e.getCause().getMessage()) ? e
                            .getCause().getMessage() : e.getMessage()));
            privacyFailed = true;
        } catch (NoSuchMethodException e) {
            AbsSDKPlugin.debug(String.format("OAIDImpl agreePrivacy catch（NoSuchMethodException）:%s",
                    e.getCause() != null && !TextUtils.isEmpty(e.getCause().getMessage()) ? e
                            .getCause().getMessage() : e.getMessage()));
            privacyFailed = true;
        } catch (InvocationTargetException e) {
            AbsSDKPlugin.debug(String.format(
                    "OAIDImpl agreePrivacy catch（InvocationTargetException）:%s",
                    e.getCause() != null && !TextUtils.isEmpty(e.getCause().getMessage()) ? e
                            .getCause().getMessage() : e.getMessage()));
            privacyFailed = true;
        } catch (IllegalAccessException e) {
            AbsSDKPlugin.debug(String.format(
                    "OAIDImpl agreePrivacy catch（IllegalAccessException）:%s",
                    e.getCause() != null && !TextUtils.isEmpty(e.getCause().getMessage()) ? e
                            .getCause().getMessage() : e.getMessage()));
            privacyFailed = true;
        }
    }
}
