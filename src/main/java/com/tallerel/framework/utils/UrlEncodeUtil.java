/*
 * URL-encodes text in form encoding, using UTF-8 unless a charset is given; null gives an empty
 * string, and a failed encoding gives the text back unencoded.
 */
package com.tallerel.framework.utils;

import java.net.URLEncoder;

public class UrlEncodeUtil {

    /**
     * URL-encodes the text as UTF-8; null gives "".
     */
    public static String encode(String text) {
        return encode(text, "UTF-8");
    }

    public static String encode(String text, String charset) {
        if (text == null) {
            return "";
        }
        try {
            // Spaces become plus signs, so "a b&c" gives "a+b%26c".
            return URLEncoder.encode(text, charset);
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when the charset name is not supported, so the caller gets the raw text
            // instead of an exception.
            return text;
        }
    }
}
