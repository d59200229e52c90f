/*
 * Keeps one shared instance and a static KeyValueStore in the config directory. getInstance tries
 * to create the store on each call while it is missing and the protocol is agreed, so the first
 * call after consent turns storage on, and a failed creation is retried on the next call.
 */
package com.tallerel.sdk.util;

import java.io.File;

/**
 * SDK 专用的简单存储工具。
 * 只有在同意协议之后才会创建底层存储，在此之前读取返回默认值、写入被忽略。
 */
public class SdkStorage {
    private static SdkStorage instance;
    private static KeyValueStore store;

    public static synchronized SdkStorage getInstance() {
        if (instance == null) {
            instance = new SdkStorage();
        }
            if (store == null && ConfigManager.getInstance().isAgreeInProtocol()) {
                try {
                    store = KeyValueStore.getInstance(new File(StoragePaths.configDir));
                } catch (Exception ignored) {
                }
            }
        return instance;
    }

    /**
     * 保存UUID
     */
    public void saveUuid(String uuid) {
        if (store == null)
            return;

        store.write ("key_uuid", uuid);
    }

    /**
     * 获取UUID
     */
    public String getUuid() {
        if (store ==null)
            return "";

       String uuid =  store.read("key_uuid");
        return uuid != null ? uuid : "";
    }

    /**
     * 获取最新充值时间，未保存时返回 "0"
     */
    public String getLastPayTime() {
        if (store ==null)
            return "0";

        // A missing value reads as null and is reported as "0"; otherwise the key is read a second
        // time.
        if (store.read ("REBATE_LIST_LAST_PAY_TIME") == null) {
            return  "0";
        }

        return store.read("REBATE_LIST_LAST_PAY_TIME");
    }

    /**
     * Gives "" only when there is no store; unlike getUuid, a missing key passes through whatever
     * read returns.
     */
    public String getString(String key) {
        if (store != null)
            return store.read(key);

        return "";
    }

    public void putString(String key, String value) {
        if (store != null)
            store.write(key, value);
    }
}
