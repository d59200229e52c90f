/*
 * Reads SDK settings from string resources looked up by name in the current Application's package,
 * and builds order or query URLs from a host that the sdk.server system property can override.
 */
package com.torvovio.utils;

import android.app.Application;

/**
 * SDK配置：密钥取自资源 res/values/payapi_config.xml；服务器地址为系统属性 sdk.server（未设置时用资源中的占位地址）
 */
public class NativeUtils {

  /**
   * SM2私钥（Base64）
   */
  public static String getSm2PrivateKey() {
    return getString("payapi_sm2_private_key");
  }

  /**
   * SM2公钥（Base64）
   */
  public static String getSm2PublicKey() {
    return getString("payapi_sm2_public_key");
  }

  /**
   * @param name 形如 PRODUCT_SERVER_URL（下单）或 PRODUCT_SERVER_QUERY_URL（查询）
   * @return 接口地址
   */
  public static String getContent(String name) {
    String host = System.getProperty("sdk.server", getString("payapi_server_host"));
    // A name ending in _SERVER_QUERY_URL gets /payapi/query and any other gets /payapi/order; with
    // host h, PRODUCT_SERVER_QUERY_URL yields h + "/payapi/query".
    return host + (name.endsWith("_SERVER_QUERY_URL") ? "/payapi/query" : "/payapi/order");
  }

  public static String getString(String name) {
    Application application = ContextUtils.getApplication();
    return application.getString(application.getResources()
        .getIdentifier(name, "string", application.getPackageName()));
  }
}
