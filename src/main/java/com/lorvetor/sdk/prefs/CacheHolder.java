package com.lorvetor.sdk.prefs;

import com.lorvetor.sdk.pay.PathConfig;
import com.lorvetor.sdk.util.DiskCache;

import java.io.File;

/**
 * 磁盘缓存的读写入口，用户同意隐私协议后才会创建缓存
 */
public class CacheHolder {

    private static DiskCache dataCache;
    private static DiskCache uuidCache;
    private static CacheHolder instance;

    /**
     * Keeps retrying the opens on each call until consent is given, so callers should fetch
     * through here rather than keep a reference from before consent.
     */
    public static synchronized CacheHolder getInstance() {
        if (null == instance) {
            instance = new CacheHolder();
        }
        if (null == dataCache && AppSettings.getInstance().isAgreePrivacy()) {
            // A failure opening the data cache is swallowed and retried on a later call.
            try {
                dataCache = DiskCache.getInstance(new File(PathConfig.diskCachePath));
            } catch (Exception ignore) {
            }
        }
        if (null == uuidCache && AppSettings.getInstance().isAgreePrivacy()) {
            // Not guarded like the data cache, so an exception from this open reaches the caller.
            uuidCache = DiskCache.getInstance(new File(PathConfig.uuidCachePath));
        }
        return instance;
    }

    public boolean containsKey(String key) {
        return null != dataCache && dataCache.read(key) != null;
    }

    public void saveUuid(String uuid) {
        if (null != uuidCache) {
            uuidCache.store("key_uuid", uuid);
        }
    }

    public String getUuid() {
        if (null == uuidCache) {
            return "";
        }
        String uuid = uuidCache.read("key_uuid");
        // Returns "" instead of null, both before consent and when no uuid is stored.
        return null != uuid ? uuid : "";
    }

    public void put(String key, String json) {
        if (null != dataCache) {
            dataCache.store(key, json);
        }
    }

    public boolean remove(String key) {
        return null != dataCache && dataCache.remove(key);
    }

    public String get(String key) {
        // Returns null before consent, unlike getUuid().
        return null != dataCache ? dataCache.read(key) : null;
    }
}
