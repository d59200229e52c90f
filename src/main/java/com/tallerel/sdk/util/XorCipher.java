/*
 * Converts strings to and from hex by XOR with a repeating key. XOR with the same key restores the
 * original bytes, so one routine serves both directions. Text bytes use the platform default
 * charset.
 */
package com.tallerel.sdk.util;

import com.tallerel.framework.utils.MD5Util;

public class XorCipher {
    private static String xorKey = "XOR_KEY_PLACEHOLDER";

    private static void xorBytes(byte[] out) {
        if (out == null || out.length <= 0) {
            return;
        }
        final int n = out.length;
        final byte[] key = xorKey.getBytes();
        int l = key.length;
        for (int i = 0; i < n; ++i) {
            // Byte i uses key byte i % keyLength. With a 4-byte key, byte 5 uses key byte 1.
            out[i] ^= key[i % l];
        }
    }

    public static String decryptHex(String hex) {
        if (hex != null) {
            byte[] raw = MD5Util.hexStringToByte(hex);
            xorBytes(raw);
            return new String(raw);
        }
        return "";
    }

    public static String encryptHex(String text) {
        if (text != null) {
            byte[] bs = text.getBytes();
            xorBytes(bs);

            return MD5Util.toHexString(bs);
        }
        return "";
    }


}
