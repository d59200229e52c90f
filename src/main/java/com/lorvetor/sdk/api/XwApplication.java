/*
 * Application subclass that starts the SDK in the main process only. onCreate calls
 * initXwApplication, which sets up OAID, paths and resource ids, creates the proxy application and
 * the SDK plugin through PluginsManager, and stores them in the shared SdkState. It then forwards
 * attach and create to the proxy and the plugin before running SdkState.initSdk and the agreement
 * and push steps. Configuration changes are forwarded to the same proxy.
 */
package com.lorvetor.sdk.api;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.bridge.ISDKApplication;
import com.lorvetor.sdk.config.PluginsManager;
import com.lorvetor.sdk.oaid.OaidManager;
import com.lorvetor.sdk.pay.PathConfig;
import com.lorvetor.sdk.pay.SdkState;
import com.lorvetor.sdk.runtime.AppStateHelper;
import com.lorvetor.sdk.util.AgreementUtils;
import com.lorvetor.sdk.util.AppUtils;
import com.lorvetor.sdk.util.DebugLog;
import com.lorvetor.sdk.util.ResourceIds;

public class XwApplication extends Application {

    private ISDKApplication mProxyApplication;

    void initXwApplication(Application app) {
        Log.d("xwsdk", "XwApplication.initXwApplication.");

        if (app == null) {
            throw new IllegalArgumentException("app is null.");
        }

        /****************初始化OaidManager************************/
        OaidManager.init(app);

        // The SDK helpers are given the application context, while the proxy and plugin callbacks
        // below receive the Application object itself.
        Context context = app.getApplicationContext();
        PathConfig.init(context);

        Log.d("xwsdk", "--当前的usdkVer=" + SdkState.getSdkVersionName() +
                ", cp对接时的usdkVer=" + SdkState.getVersionName(context));

        ResourceIds.init(context);

        /** 创建代理application. */
        mProxyApplication = PluginsManager.createProxyApplicationPlugin(context);

        /*********初始化SDK插件对象****************************/
        AbsSDKPlugin sdkPlugin = PluginsManager.createSDKPlugin(context);

        /*******************初始化SdkState中的数据****************************************/
        SdkState.setInitialized(true);
        // SdkState is filled in before any proxy or plugin callback and before initSdk, so that
        // code sees a populated state; initialized is set to true even if initSdk later fails.
        SdkState.setAppContext(context);
        SdkState.setSdkPlugin(sdkPlugin);
        SdkState.setSdkParams(PluginsManager.readSDKParams(context));

        // The proxy gets attach and then create, in the same order as the Application lifecycle; a
        // null proxy or a null plugin is skipped.
        if (mProxyApplication != null) {
            mProxyApplication.onProxyAttachBaseContext(app);
            mProxyApplication.onProxyCreate();
        }

        if (sdkPlugin != null) {
            sdkPlugin.onApplicationCreate(app);
        }

        // The result of initSdk is only logged, and startup continues either way.
        if (SdkState.initSdk()) {
            DebugLog.log("XwSDK.initXwApplication->sdk初始化成功.");
        } else {
            DebugLog.log("XwSDK.initXwApplication->sdk初始化失败.");
        }

        AppStateHelper.getInstance().init(app);

        AgreementUtils.checkAgreement(context);
        // 请求推送服务注册.
        AppUtils.requestPushMessage();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In other processes the configuration change reaches only the base Application and never
        // the proxy.
        if (!AppUtils.isMainProcess(this)) {
            Log.d("xwsdk", "XwApplication.onConfigurationChanged->notAppProcess.");
            return;
        }
        Log.d("xwsdk", "XwApplication.onConfigurationChanged");
        if (mProxyApplication != null) {
            mProxyApplication.onProxyConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Secondary processes skip the whole SDK setup, so this class never initializes SdkState
        // there.
        if (!AppUtils.isMainProcess(this)) {
            Log.d("xwsdk", "XwApplication.onCreate->notAppProcess.");
            return;
        }
        Log.d("xwsdk", "XwApplication.onCreate");
        initXwApplication(this);
    }
}
