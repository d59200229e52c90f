/*
 * Plugin hooks for a proxied Application: one receives the plugin config text, and the others
 * mirror attachBaseContext, onCreate and configuration changes.
 */
package com.lorvetor.sdk.bridge;

import android.app.Application;
import android.content.res.Configuration;

/**
 * 代理Application插件, 由assets/xw_application_plugin.cfg的plugin_name指定, 需要无参构造函数.
 */
public interface ISDKApplication {
    /**
     * @param pluginConfig xw_application_plugin.cfg的全部内容.
     */
    void onApplicationPluginCreate(String pluginConfig);

    void onProxyAttachBaseContext(Application application);

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration newConfig);
}
