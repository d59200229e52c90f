package com.elsavia.stat;

import java.util.HashMap;

/**
 * Where GismService sends the app's identity and its events.
 */
public interface GismStatSink {
    void report(String appId, String appName, String appChannel, String userId);

    void reportEvent(HashMap<String, String> params);
}
