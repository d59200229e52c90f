/*
 * Static entry point that routes function codes to PayReportHandler, either with a result callback
 * or synchronously, and hands the Application to AppLifecycleManager. Both function paths check
 * SdkRuntime.isInitialized first and do not reach the handler before initialization.
 * registerAppStateListener has no such check.
 */
package com.tallerel.sdk.api;

import android.app.Application;

import com.tallerel.framework.debug.LogUtil;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.config.AppLifecycleManager;
import com.tallerel.sdk.config.PayReportHandler;

import java.util.Hashtable;

import org.json.JSONObject;

public class BaseTalleRelSDK {
    /**
     * 功能分发
     * @param functionCode 功能码
     * @param extMap 该功能码需要的其他参数
     * @param listener 结果回调监听回调
     */
    public static void function(String functionCode, Hashtable<String, Object> extMap, OnFunctionListener listener) {
        LogUtil.d("--BaseTalleRelSDK->function()->functionCode:" + functionCode);
        // Before init, the callback gets success=false with a null JSON object. A null listener
        // makes the call a silent no-op.
        if (!SdkRuntime.isInitialized()) {
            if (listener != null) {
                listener.onResult(false, "sdk还没初始化。", null);
            }
            return;
        }
        PayReportHandler.getInstance().dispatchFunction(functionCode, extMap, listener);
    }
    /**
     * 功能分发
     * @param functionCode 功能码
     * @param extMap 该功能码需要的其他参数
     */
    public static JSONObject functionSync(String functionCode, Hashtable<String, Object> extMap) {
        LogUtil.d("--BaseTalleRelSDK->functionSync()->functionCode:" + functionCode);
        if (!SdkRuntime.isInitialized()) {
            // Returns null before init, so callers must null-check the result.
            return null;
        }
        return PayReportHandler.getInstance().callFunction(functionCode, extMap);
    }

    public static void registerAppStateListener(Application application) {
        AppLifecycleManager.getInstance().init(application);
    }
}
