package com.tallerel.sdk.net;

public class UrlConfig {

    /**
     * Both flags are mutable statics read on every URL build, so changing them redirects requests
     * made later.
     */
    public static boolean isRelease = true;
    public static boolean isTestServer = true;

    public static String getBaseUrl() {
        // http is used only when both flags are false, i.e. for the direct IP host.
        String scheme = (isRelease || isTestServer) ? "https://" : "http://";
        return scheme + getHost() + "/";
    }

    public static String getHost() {
        if (isRelease) {
            // 正式服
            return "api.sdk-platform.example";
        } else {
            // 测试服
            if (isTestServer) {
                return "t1.api.sdk-platform.example";
            } else {
                return "203.0.113.10:6600";
            }
        }
    }
}
