package com.lorvetor.sdk.util;

/**
 * The project hides some of its own texts (class, file and package names) behind this class. This
 * build carries no decoder: every call gives "", so each caller takes its own failure path (file
 * not found, class not found, package not installed).
 */
public class StringCipher {

    public static String decipher(String hex) {
        return "";
    }

    public static String decrypt(String text) {
        return "";
    }
}
