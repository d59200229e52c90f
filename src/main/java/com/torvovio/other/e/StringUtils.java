package com.torvovio.other.e;

public class StringUtils {

    /**
     * <p>Checks if a CharSequence is empty ("") or null.</p>
     *
     * <p>判断字符串是否为空，注意，此方法区别于isBlank，本方法只要字符长度为0，便返回true</p>
     *
     * <pre>
     * StringUtils.isEmpty(null)      = true
     * StringUtils.isEmpty("")        = true
     * StringUtils.isEmpty(" ")       = false
     * StringUtils.isEmpty("bob")     = false
     * StringUtils.isEmpty("  bob  ") = false
     * </pre>
     *
     * @param cs  the CharSequence to check, may be null
     * @return {@code true} if the CharSequence is null or empty
     */
    public static boolean isEmpty(CharSequence cs) {
        // Only null or length 0 counts as empty; whitespace such as " " returns false, unlike
        // isBlank.
        return cs == null || cs.length() == 0;
    }

    /**
     * <p>Checks if a String is whitespace, empty ("") or null.</p>
     * <p>判断字符串是否为空</p>
     * <pre>
     * StringUtils.isBlank(null)      = true
     * StringUtils.isBlank("")        = true
     * StringUtils.isBlank(" ")       = true
     * StringUtils.isBlank("bob")     = false
     * StringUtils.isBlank("  bob  ") = false
     * </pre>
     *
     * @param str  the String to check, may be null
     * @return {@code true} if the String is null, empty or whitespace
     */
    public static boolean isBlank(String str) {
        // trim() strips every leading and trailing char at or below U+0020, so "\t\n" counts as
        // blank.
        return str == null || str.trim().length() == 0;
    }

}
