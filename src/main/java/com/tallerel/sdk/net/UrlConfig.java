package com.tallerel.sdk.net;

public class UrlConfig {

    /**
     * Both flags are mutable statics read on every URL build, so changing them redirects requests
     * made later.
     */
    public static boolean isRelease = true;
    public static boolean isTestServer = true;

    public static String getBaseUrl() {
        // The JVM system property "sdk.server" (e.g. http://127.0.0.1:40123) points every request
        // at that server instead of the hosts below.
        String server = System.getProperty("sdk.server");
        if (server != null && server.length() > 0) {
            return server + "/";
        }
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
