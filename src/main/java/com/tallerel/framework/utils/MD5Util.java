/*
 * Hex helpers for digests: getMd5 hashes text with MessageDigest and formats the result through
 * toHexString, which hexStringToByte reverses.
 */
package com.tallerel.framework.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** The MD5 of the text's UTF-8 bytes, as 32 upper-case hex digits. */
    public static String getMd5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHexString(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The shifted value is masked because bytes are signed: 0xFF is -1, -1 >> 4 is still
            // -1, and & 0x0F makes it 15, so the byte prints "FF".
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    public static byte[] hexStringToByte(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Each pair of digits, either case, parses base 16 and narrows to a byte, so "FF"
            // gives -1; an odd final digit is dropped and a non-hex pair throws
            // NumberFormatException.
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
