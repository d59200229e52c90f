/*
 * Decrypts Base64-encoded SM2 ciphertext with a private key fetched from native code once, when
 * the class loads, and returns the plaintext bytes as a String in the platform default charset.
 */
package com.torvovio.other.f;

import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.algorithm.sm2.SM2PrivateKey;
import cfca.sadk.cgb.toolkit.BASE64Toolkit;
import cfca.sadk.cgb.toolkit.SM2Toolkit;
import cfca.sadk.util.Base64;

import com.torvovio.utils.NativeUtils;

import lombok.SneakyThrows;

public class SM2Decryptor {

    public static String publicKey = NativeUtils.getSm2PublicKey();

    public static String privateKey = NativeUtils.getSm2PrivateKey();

    @SneakyThrows
    public static String decrypt(String message) {
        try {
            SM2Toolkit bst = new SM2Toolkit();
            SM2PrivateKey priKey = new SM2PrivateKey(Base64.decode(privateKey));
            return new String(bst.SM2DecryptData(priKey, BASE64Toolkit.decode(message)));
        } catch (PKIException e) {
            // Lombok's SneakyThrows lets this checked exception escape without a throws clause.
            throw new Exception("私钥解密异常", e);
        }
    }

}
