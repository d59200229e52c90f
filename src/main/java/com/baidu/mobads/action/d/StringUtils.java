/*
 * Emptiness check that counts both null and zero-length strings as empty.
 */
package com.baidu.mobads.action.d;

final class StringUtils {
    static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
