/*
 * Registers, unregisters and sends Android broadcasts through the context from FwManager, either
 * in-process through LocalBroadcastManager or system-wide through the Context itself. The register
 * and unregister methods catch every Throwable and only print it, so a failed call never reaches
 * the caller, while the send methods let exceptions through. The multi variants put the same
 * receiver and filter on both channels, so a receiver added that way should be removed with
 * unregisterMultiReceiver to clear both.
 */
package com.tallerel.framework.utils;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tallerel.framework.FwManager;

public class BroadcastUtil {

    /**
     * 系统广播注册
     */
    public static void registerSysReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        try {
            FwManager.getContext().registerReceiver(receiver, filter);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 解绑系统广播
     */
    public static void unregisterSysReceiver(BroadcastReceiver receiver) {
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch absorbs it, so a second unregister only prints a stack trace.
        try {
            FwManager.getContext().unregisterReceiver(receiver);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册 应用内广播
     */
    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        try {
            LocalBroadcastManager.getInstance(FwManager.getContext()).registerReceiver(receiver, filter);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    /**
     * 解绑应用内广播
     */
    public static void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            LocalBroadcastManager.getInstance(FwManager.getContext()).unregisterReceiver(receiver);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 同时 注册 应用内广播 与 系统广播
     */
    public static void registerMultiReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Local registration comes first, and because each call catches its own errors, a failure
        // there does not stop the system registration.
        registerReceiver(receiver, filter);
        registerSysReceiver(receiver, filter);
    }

    /**
     * 同时 解绑  应用内广播 与 系统广播
     */
    public static void unregisterMultiReceiver(BroadcastReceiver receiver) {
        unregisterReceiver(receiver);
        unregisterSysReceiver(receiver);
    }

    /**
     * 发送  应用内广播
     */
    public static void sendBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(FwManager.getContext()).sendBroadcast(intent);
    }

    /**
     * 发送  系统广播
     */
    public static void sendSysBroadcast(Intent intent) {
        FwManager.getContext().sendBroadcast(intent);
    }

    /**
     * 发送 粘性广播
     */
    @Deprecated
    public static void sendStickyBroadcast(Intent intent) {
        FwManager.getContext().sendStickyBroadcast(intent);
    }

    /**
     * 移除 粘性广播
     */
    @Deprecated
    public static void removeStickyBroadcast(Intent intent) {
        FwManager.getContext().removeStickyBroadcast(intent);
    }


}
