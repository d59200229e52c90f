/*
 * Mutable bag of SDK start-up settings: app id and key, channel id, a permission-request flag,
 * WeChat app id, screen orientation, oaid and a WeChat-only login switch. Setters store values
 * unchecked. A field that was never set reads as null for strings and as 0 or false for
 * primitives, except orientation, which starts at LANDSCAPE.
 */
package com.tallerel.sdk.api;

public class SdkConfig {

    /**
     * Numeric app id kept as a long; it is 0 until setAppId is called.
     */
    private long appId;
    private String appKey;
    //渠道ID
    private String channelId;
    /**
     * 是否忽略请求权限
     */
    private int ignoreRequestPermission;
    /**
     * 微信APPID
     */
    private String wxAppId;
    /**
     * 横屏
     */
    public static final int LANDSCAPE = 0;
    /**
     * 竖屏
     */
    public static final int PORTRAIT = 1;
    /**
     * 横竖屏
     */
    private int orientation = LANDSCAPE;
    /**
     * oaid的值
     */
    private String oaid;
    /**
     * 仅微信登录
     */
    private boolean isLoginOnlyWechat;

    public long getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannelId() {
        return channelId;
    }

    public boolean isLoginOnlyWechat() {
        return isLoginOnlyWechat;
    }

    public int getIgnoreRequestPermission() {
        return ignoreRequestPermission;
    }

    public String getOaid() {
        return oaid;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setIgnoreRequestPermission(int ignoreRequestPermission) {
        this.ignoreRequestPermission = ignoreRequestPermission;
    }

    /**
     * The setter name differs from the getter isLoginOnlyWechat; both reach the same field.
     */
    public void setIsLoginOnlyWechat(boolean isLoginOnlyWechat) {
        this.isLoginOnlyWechat = isLoginOnlyWechat;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    /**
     * Accepts any int; only LANDSCAPE (0) and PORTRAIT (1) are defined here, and no check rejects
     * other values.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }
}
