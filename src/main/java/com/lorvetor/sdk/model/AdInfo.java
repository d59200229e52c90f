/*
 * Holds one ad slot's index, name and id, all as strings that are null until set.
 */
package com.lorvetor.sdk.model;

/**
 * 广告位(cmd 814): 下标, 名称和广告id.
 */
public class AdInfo {
    private String index;
    private String name;
    private String adId;

    public String getIndex() {
        return index;
    }

    public void setAdIndex(String index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setAdName(String name) {
        this.name = name;
    }

    public String getAdId() {
        return adId;
    }

    /**
     * setAdInfo sets the value getAdId returns; setAdIndex and setAdName likewise feed getIndex
     * and getName.
     */
    public void setAdInfo(String adId) {
        this.adId = adId;
    }
}
