/*
 * Writes to the Android log under one tag, but only while allowLog is true, and it starts false.
 * Messages with arguments go through String.format; with none the text is passed as is, so a
 * literal % needs no escaping then.
 */
package com.torvovio.utils.log;

import android.util.Log;

/**
 * SDK日志，由 SDKConfig 开关；带参数时按 String.format 格式化
 */
public class Logger {

  public static final String TAG = "pay-sdk";

  /**
   * 是否打印日志
   */
  public static boolean allowLog = false;

  public static void info(String msg, Object... args) {
    if (allowLog) Log.i(TAG, format(msg, args));
  }

  public static void warn(String msg, Object... args) {
    if (allowLog) Log.w(TAG, format(msg, args));
  }

  public static void error(String msg, Object... args) {
    if (allowLog) Log.e(TAG, format(msg, args));
  }

  public static void debug(String msg, Object... args) {
    if (allowLog) Log.d(TAG, format(msg, args));
  }

  public static void debug(Object msg) {
    if (allowLog) Log.d(TAG, String.valueOf(msg));
  }

  public static void log(String msg, Object... args) {
    if (allowLog) Log.d(TAG, format(msg, args));
  }

  public static void d(String msg) {
    if (allowLog) Log.d(TAG, msg);
  }

  /**
   * For example, format("%d rows", 3) gives "3 rows", while a bad pattern with arguments throws an
   * IllegalFormatException.
   */
  private static String format(String msg, Object... args) {
    return args.length == 0 ? msg : String.format(msg, args);
  }
}
