package com.elsavia.service.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC with a random IV written in front of the ciphertext; strings travel as Base64.
 * The key is derived from {@link #KEY_NAME}, which is what key() tells the server.
 */
public final class SecurityProvider implements CryptoProvider
{
    static final String KEY_NAME = "aes128v1";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    
    private final SecretKeySpec secretKey;
    private final SecureRandom random = new SecureRandom();
    
    public SecurityProvider()
    {
        byte[] keyBytes;
        try
        {
            keyBytes = MessageDigest.getInstance("MD5").digest(KEY_NAME.getBytes(StandardCharsets.UTF_8));
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
        secretKey = new SecretKeySpec(keyBytes, "AES");
    }
    
    @Override
    public String key()
    {
        return KEY_NAME;
    }
    
    @Override
    public String encrypt(String plain)
    {
        byte[] encrypted = encrypt(plain.getBytes(StandardCharsets.UTF_8));
        return encrypted == null ? "" : Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
    
    /**
     * Returns the IV followed by the ciphertext, or null if the cipher fails.
     */
    @Override
    public byte[] encrypt(byte[] content)
    {
        try
        {
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(content);
            byte[] result = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, result, 0, iv.length);
            System.arraycopy(body, 0, result, iv.length, body.length);
            return result;
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
    /**
     * Returns "" when the blob is not something encrypt(String) produced with this key.
     */
    @Override
    public String decrypt(String blob)
    {
        try
        {
            byte[] data = Base64.decode(blob, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(data, 0, 16));
            return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            return "";
        }
    }
}
