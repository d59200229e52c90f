/*
 * Holds one report network's id, key, upload flag, type and channel name, with a toString meant
 * for logs.
 */
package com.lorvetor.sdk.third.bean;

/**
 * One report network's parameters, read from the SDK params by ThirdSdkFactory.
 */
public class ReporterInfo {
    private String appId;
    private String appKey;
    /**
     * isUpload and type are ints that are 0 until set; this class gives their values no meaning.
     */
    private int isUpload;
    private int type;
    private String channelName;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    // The app key is masked; only whether it is set is shown.
    @Override
    public String toString() {
        // Example: appKey "abc" prints as appKey=***, while a null or empty key prints appKey=
        // with nothing after it.
        return "ReporterInfo{channelName=" + channelName + ", type=" + type + ", appId=" + appId
                + ", appKey=" + (appKey == null || appKey.isEmpty() ? "" : "***") + ", isUpload=" + isUpload + "}";
    }
}
