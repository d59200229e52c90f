/*
 * Copies the builder's public fields into final fields. The file age, cache size and flush delay
 * are fixed here and cannot be set through the builder.
 */
package com.elsavia.tagent;

/**
 * Agent settings: app identity and upload host from the builder, plus file age, cache size and
 * flush delay.
 */
public final class TagentConfig {
    final String appId;
    final String appName;
    final String appChannel;
    final String userId;
    final String host;
    final String sdkVersion;
    // 259200 seconds is three days.
    final long maxAgeSeconds = 259200;
    /**
     * Holds at most 20 cached entries, and the flush delay is 10 seconds.
     */
    final int cacheLimit = 20;
    final long delaySeconds = 10;

    public TagentConfig(ConfigBuilder builder) {
        appId = builder.appId;
        appName = builder.appName;
        appChannel = builder.appChannel;
        userId = builder.userId;
        host = builder.host;
        sdkVersion = builder.sdkVersion;
    }

    @Override
    public String toString() {
        // Includes every setting, including the fixed limits, for logging.
        return "TagentConfig{appId=" + appId + ", appName=" + appName + ", appChannel=" + appChannel + ", userId=" + userId
                + ", host=" + host + ", sdkVersion=" + sdkVersion + ", maxAgeSeconds=" + maxAgeSeconds + ", cacheLimit=" + cacheLimit
                + ", delaySeconds=" + delaySeconds + "}";
    }

    public static final class ConfigBuilder {
        /**
         * appId and appName default to "". The other builder fields default to null.
         */
        public String appId = "";
        public String appName = "";
        public String appChannel;
        public String userId;
        public String host;
        public String sdkVersion;
    }
}
