/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS7 padding, using the same fixed
 * IV in both directions. encrypt appends Checksum.compute of the plaintext after the ciphertext.
 * decrypt discards the last 16 bytes before decrypting, so the two methods agree only when that
 * checksum is 16 bytes long. Both methods return null on any failure.
 */
package com.baidu.xenv.b;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
    public static byte[] encrypt(byte[] keyBytes, byte[] plaintext) {
        try {
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            byte[] ivBytes = new byte[16];
            for (int i = 0; i < 16; i++) {
                ivBytes[i] = (byte) 0;
            }
            // Mode 1 is Cipher.ENCRYPT_MODE.
            cipher.init(1, key, new IvParameterSpec(ivBytes));
            byte[] encrypted = cipher.doFinal(plaintext);
            // the checksum of the plaintext is appended after the ciphertext
            byte[] signature = Checksum.compute(plaintext);
            byte[] result = new byte[(encrypted.length + signature.length)];
            System.arraycopy(encrypted, 0, result, 0, encrypted.length);
            System.arraycopy(signature, 0, result, encrypted.length, signature.length);
            return result;
        } catch (Throwable th) {
            return null;
        }
    }

    public static byte[] decrypt(byte[] keyBytes, byte[] ciphertext) {
        try {
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            byte[] ivBytes = new byte[16];
            for (int i = 0; i < 16; i++) {
                ivBytes[i] = (byte) 0;
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, key, new IvParameterSpec(ivBytes));
            // drop the trailing 16-byte checksum before decrypting
            byte[] payload = new byte[(ciphertext.length - 16)];
            System.arraycopy(ciphertext, 0, payload, 0, ciphertext.length - 16);
            return cipher.doFinal(payload);
        } catch (Throwable th) {
            return null;
        }
    }
}
