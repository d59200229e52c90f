/*
 * Turns a password or token into Base64 of its UTF-8 bytes on a single line; null or a failed
 * encoding gives "".
 */
package com.lorvetor.sdk.util;

import android.util.Base64;

/**
 * 密码和token不以明文上传: Base64(UTF-8), 不换行.
 */
public class PasswordEncoder {

    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
