package com.tallerel.framework.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts values for the game server with its RSA public key (2048 bits). The server holds the
 * private half.
 */
public class RSAUtil {

    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAyuow/XRME8/OlwHtrc3uBnCeutjTK0i+Fne24aMhYk/+hX1yXxJ/B+cvoe2Ziin84ytKjgQqLRAx/YgiAgIFwYYcYM4lh+HXnB8E02wrj9BoJ2c8pQZD67oZnXcDeooP54nwSVtWOSt/KUPnWuhlfriLhG7n0v9d+xOF9i3AXkBUyIuvltvxRThfQbPkkUvJS7jgOxMmqR7xdmpjzJI7A7+92LEdDaaOwbRJchznioajf1wc2wEGyHJNuhTesWYXIqaHU0VRfBL8TtS0XXLkMEAc7oJNiA5ZScUmbqkZ/aSPIph03fmU6bUThVuUSSuCCtLbrZli8ubzKlMeetYP4wIDAQAB";

    /**
     * Base64 (no line breaks) of RSA/ECB/PKCS1Padding over the text's UTF-8 bytes; "" if it fails.
     */
    public static String getRASEncrypt(String text) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
