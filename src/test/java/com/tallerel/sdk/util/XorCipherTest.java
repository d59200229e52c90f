/*
 * Checks XorCipher's hex form: a cached user JSON encrypts to even-length hex that differs from
 * the input and decrypts back unchanged, and null gives empty text both ways.
 */
package com.tallerel.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class XorCipherTest {

    @Test
    public void userCacheTextRoundTripsThroughHex() {
        String cached = "{\"userid\":\"10086\",\"token\":\"t-0123456789\",\"username\":\"玩家01\"}";
        String hex = XorCipher.encryptHex(cached);

        assertNotEquals(cached, hex);
        assertEquals(0, hex.length() % 2);
        assertEquals(cached, XorCipher.decryptHex(hex));
    }

    @Test
    public void nullGivesEmptyText() {
        assertEquals("", XorCipher.encryptHex(null));
        assertEquals("", XorCipher.decryptHex(null));
    }
}
