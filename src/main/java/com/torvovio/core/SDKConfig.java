/*
 * Holds process-wide mutable settings: server environment, signing type and query count, which
 * default to PRODUCT, RSA ("1") and 5, plus setters that overwrite them and switch Logger output.
 * No setter checks its argument, so any string replaces the current environment or sign type.
 */
package com.torvovio.core;

import com.torvovio.utils.log.Logger;

/**
 * SDK运作环境配置
 *
 */
public final class SDKConfig {

  public static final String PLUGIN_NAME = "pay-sdk";
  public static final String PLUGIN_VERSION = "1.0.0";
  public static final String DEV = "DEV"; // 开发环境
  public static final String PRE_RELEASE = "PRE_RELEASE"; // 预发布环境
  public static final String PRODUCT = "PRODUCT"; // 生产环境

  public static final String RSA_SIGN_TYPE = "1"; // RSA加签
  public static final String SM_SIGN_TYPE = "2"; // 国密加签

  /**
   * 服务端环境，默认生产环境
   */
  public static String serverEnv = PRODUCT;

  /**
   * 加签方式，默认使用RSA方式
   */
  public static String signType = RSA_SIGN_TYPE;

  /**
   * 需要调用查询接口的次数
   */
  public static int queryTimes = 5;

  /**
   * 配置运行环境
   *
   * @param serverEnv 1、开发环境：DEV；
   *                  2、预发布环境：PRE_RELEASE；
   *                  3、生产环境：PRODUCT
   * @param signType  签名方式
   * @param allowLog  是否打印日志
   */
  public static void configSDKMode(String serverEnv, String signType, boolean allowLog) {
    // Sets environment, sign type and logging together but leaves queryTimes unchanged.
    SDKConfig.serverEnv = serverEnv;
    SDKConfig.signType = signType;
    Logger.allowLog = allowLog;
  }

  /**
   * 是否打印日志
   */
  public static void setAllowLog(boolean allowLog) {
    Logger.allowLog = allowLog;
  }

  /**
   * 请求加签的方式
   */
  public static void setSignType(String signType) {
    SDKConfig.signType = signType;
  }

  /**
   * 最大查询次数
   */
  public static void setQueryTimes(int queryTimes) {
    SDKConfig.queryTimes = queryTimes;
  }

  /**
   * 开发环境：DEV；预发布环境：PRE_RELEASE；生产环境：PRODUCT
   *
   * @param serverEnv environment
   */
  public static void setServerEnv(String serverEnv) {
    SDKConfig.serverEnv = serverEnv;
  }
}
