/*
 * Wraps a SharedPreferences file that stores a string encrypted with AesCipher and Base64-encoded,
 * along with a timestamp used to judge whether that string is still fresh. Callers such as
 * DeviceIdentity write through the public editor directly and must call commit themselves. Reads
 * decode and decrypt the stored string and return an empty string when nothing is stored or any
 * step fails.
 */
package com.baidu.xenv.b;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

public final class EncryptedPrefs {
    public SharedPreferences.Editor editor;
    /**
     * One day in milliseconds (24 × 60 × 60 × 1000); getFreshStoredValue ignores values older than
     * this.
     */
    private long expiryMillis = 86400000;
    private SharedPreferences prefs;

    public EncryptedPrefs(Context ctx) {
        try {
            // Mode 4 is Context.MODE_MULTI_PROCESS. If this call fails, prefs and editor stay
            // null, and later reads fall into their catch blocks.
            this.prefs = ctx.getSharedPreferences("leroadcfg", 4);
            this.editor = this.prefs.edit();
        } catch (Throwable th) {
        }
    }

    public static String encrypt(String plaintext) {
        String encoded = "";
        try {
            // Base64 flags 10 combine NO_WRAP (2) and URL_SAFE (8), so the output has no line
            // breaks; decrypt must decode with the same flags.
            encoded = new String(Base64.encode(AesCipher.encrypt("".getBytes(), plaintext.getBytes("UTF-8")), 10), "UTF-8");
            return encoded;
        } catch (Throwable th) {
            return encoded;
        }
    }

    private static String decrypt(String encoded) {
        String plaintext = "";
        try {
            plaintext = new String(AesCipher.decrypt("".getBytes(), Base64.decode(encoded, 10)), "UTF-8");
            return plaintext;
        } catch (Throwable th) {
            return plaintext;
        }
    }

    public final String getStoredValue() {
        String result = "";
        try {
            String encrypted = this.prefs.getString("", "");
            if (!TextUtils.isEmpty(encrypted)) {
                result = decrypt(encrypted);
            }
            return result;
        } catch (Throwable e) {
            return result;
        }
    }

    public final String getFreshStoredValue() {
        String result = "";
        try {
            // A missing timestamp defaults to now, so the difference is 0 and the value counts as
            // fresh. A timestamp 90,000,000 ms old exceeds 86,400,000, so an empty string is
            // returned.
            if (System.currentTimeMillis() - Long.valueOf(this.prefs.getLong("", System.currentTimeMillis())) <= this.expiryMillis) {
                String encrypted = this.prefs.getString("", "");
                if (!TextUtils.isEmpty(encrypted)) {
                    result = decrypt(encrypted);
                }
            }
            return result;
        } catch (Throwable e) {
            return result;
        }
    }
}
