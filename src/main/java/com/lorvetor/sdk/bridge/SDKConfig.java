/*
 * Plain holder of the SDK settings: app id and key, screen orientation, extra text, a
 * permission-request flag and a channel id.
 */
package com.lorvetor.sdk.bridge;

/**
 * 从manifest的meta-data读取的SDK配置, 由SdkState.initSdk创建.
 */
public class SDKConfig {
    /**
     * appId is a long and is 0 until set.
     */
    private long appId;
    private String appKey;
    /**
     * orientation is 0 until set, which equals ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, so an
     * unset config reads as landscape.
     */
    private int orientation;
    /**
     * extra and channelId stay null until their setters run.
     */
    private String extra;
    /**
     * An int flag stored as given; this class does not interpret its values.
     */
    private int ignoreRequestPermission;
    private String channelId;

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * @return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE或SCREEN_ORIENTATION_PORTRAIT.
     */
    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getIgnoreRequestPermission() {
        return ignoreRequestPermission;
    }

    public void setIgnoreRequestPermission(int ignoreRequestPermission) {
        this.ignoreRequestPermission = ignoreRequestPermission;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
