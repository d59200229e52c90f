package com.elsavia.service.security;

public interface CryptoProvider
{
    /**
     * Names the cipher and key, sent with each upload so the server can decrypt it.
     */
    String key();
    
    String encrypt(String plain);
    
    byte[] encrypt(byte[] content);
    
    String decrypt(String blob);
}
