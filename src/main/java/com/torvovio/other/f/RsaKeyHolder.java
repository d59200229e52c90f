/*
 * Builds one RSA private key and one public key when the class is first loaded, decoding Base64
 * strings from string resources as PKCS#8 and X.509 encodings.
 */
package com.torvovio.other.f;

import android.util.Base64;

import com.torvovio.utils.NativeUtils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import lombok.SneakyThrows;

/**
 * RSA密钥（签名方式"1"），取自资源 payapi_rsa_private_key（PKCS#8）和 payapi_rsa_public_key（X.509）
 */
public class RsaKeyHolder {

    public static PrivateKey privateKey = buildPrivateKey();

    public static PublicKey publicKey = buildPublicKey();

    /**
     * SneakyThrows lets the checked key exceptions escape undeclared; thrown during static setup,
     * they reach callers as ExceptionInInitializerError.
     */
    @SneakyThrows
    private static PrivateKey buildPrivateKey() {
        byte[] encoded = Base64.decode(NativeUtils.getString("payapi_rsa_private_key"), Base64.NO_WRAP);
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(encoded));
    }

    @SneakyThrows
    private static PublicKey buildPublicKey() {
        byte[] encoded = Base64.decode(NativeUtils.getString("payapi_rsa_public_key"), Base64.NO_WRAP);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }
}
