package com.elsavia.tagent;

/**
 * Cipher used for the stored .ta files and the uploaded payload.
 */
public interface Encryptor {
    String key();

    String encrypt(String plain);

    byte[] encrypt(byte[] content);

    String decrypt(String blob);
}
