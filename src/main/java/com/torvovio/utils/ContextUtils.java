/*
 * Finds the process's Application by calling ActivityThread.currentApplication through reflection,
 * logging the message and returning null if the call fails.
 */
package com.torvovio.utils;

import android.app.Application;

import com.torvovio.utils.log.Logger;

/**
 * 获取当前进程的 Application（SDK 没有初始化入口，所以从 ActivityThread 取得）
 */
public class ContextUtils {

  public static Application getApplication() {
    try {
      return (Application) Class.forName("android.app.ActivityThread")
          .getMethod("currentApplication").invoke(null);
    } catch (Exception e) {
      Logger.error("获取Application失败：" + e.getMessage());
      return null;
    }
  }
}
