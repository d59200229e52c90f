/*
 * URL-encodes a parameter value as UTF-8, so "a b&c" becomes "a+b%26c"; null or a failed encoding
 * gives "".
 */
package com.lorvetor.sdk.util;

import java.net.URLEncoder;

/**
 * 字符串工具类.
 */
public class StringUtil {

    /**
     * @return 用于请求参数的值: URL编码(UTF-8), null为"".
     */
    public static String toParamValue(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
