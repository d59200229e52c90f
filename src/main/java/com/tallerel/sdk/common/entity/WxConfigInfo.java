/*
 * A Gson entry point for a config object that declares no fields, so parsing keeps no values.
 */
package com.tallerel.sdk.common.entity;

import com.google.gson.Gson;

/**
 * 微信配置（802 wxconfiginfo）
 */
public class WxConfigInfo {
    public static WxConfigInfo fromJson(String s) {
        return new Gson().fromJson(s, WxConfigInfo.class);
    }
}
