/*
 * Encrypts a non-ASCII secret with RSAUtil and checks the result hides the plaintext, has no line
 * break, and decrypts back to it with the stub server's RSA half.
 */
package com.tallerel.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.ServerCrypto;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RSAUtilTest {

    @Test
    public void theServerHalfDecryptsWhatTheSdkEncrypts() {
        // The ö makes the round trip cover multibyte UTF-8.
        String secret = "pa55-wörd";
        String sent = RSAUtil.getRASEncrypt(secret);
        assertFalse(sent.contains(secret));
        assertFalse(sent.contains("\n"));
        assertEquals(secret, ServerCrypto.rsaDecrypt(sent));
    }
}
