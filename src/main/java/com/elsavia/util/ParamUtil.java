package com.elsavia.util;

public final class ParamUtil {
    /**
     * Reads a parameter from the system properties, falling back to defaultValue.
     */
    public static String getParam(String key, String defaultValue) {
        return System.getProperty(key, defaultValue);
    }
}
