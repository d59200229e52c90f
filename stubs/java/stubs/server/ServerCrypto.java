/*
 * Part of the stand-in for the game's server (see GameServer): the server's side of the app's
 * encryption. Keys: the private half of the pair whose public half the game SDK encrypts passwords
 * and tokens with (RSAUtil), and the pay API's RSA pair (payapi_config.xml).
 */
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ServerCrypto {

    private static final String GAME_SDK_PRIVATE_KEY = "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQDK6jD9dEwTz86XAe2tze4GcJ662NMrSL4Wd7bhoyFiT/6FfXJfEn8H5y+h7ZmKKfzjK0qOBCotEDH9iCICAgXBhhxgziWH4decHwTTbCuP0GgnZzylBkPruhmddwN6ig/nifBJW1Y5K38pQ+da6GV+uIuEbufS/137E4X2LcBeQFTIi6+W2/FFOF9Bs+SRS8lLuOA7EyapHvF2amPMkjsDv73YsR0Npo7BtElyHOeKhqN/XBzbAQbIck26FN6xZhcipodTRVF8EvxO1LRdcuQwQBzugk2IDllJxSZuqRn9pI8imHTd+ZTptROFW5RJK4IK0tutmWLy5vMqUx561g/jAgMBAAECggEACrVKKY3yF9ePFOv+oX3tEjzuO3kGx9F6apAdwBGOSPRkv6Grn/XHa2DZZCe4QxDNLiXSNOVmXmNs5+6/sLBvolNT+w3V8DJMYQpIBGpAcEH0xSOPETxf6Dg1cthdgCF6DmN6oTxnM/QmLUTOmD8MYCAYCMCbjkh4qq/QkXm/nZmaZWOE5iEdFAK+wb0rVfLSRh3GgDZV8/HKz2hB3mRLCv3Z1zF+CJF+slZeJN5Ek6tQo33FEPAhCgRXvN4ELmar0vaJB2SrMYFyDHDC5JtcoUiwr4IWHLJ4g4u1Z3Cy316oADNbp7PZ3aqoQMbS1qyI2Y6A48LOfxnGgi3p9cpLGQKBgQDyuMMxWF8GUyjSRLw0pQQ2DixedPYh1JFC6HXUFsz75Scr/r9qohCx0QImJcMBVTfXM0reycj4RQuNb+g7enqhsX/6lSoAZHY31CWF1ByTs8wAjkrYz1bAIgfBOzvqXceL8NPp4H+dy0klD5WH8aqMSi/HEbmwSuJn9OKHmPTyGQKBgQDWA/I4LDQ22Cqo0jBrHLbitMFZUpRT5oW0rvamiMqBwQE/RzX2z4xLdxzEDamMpeaqVgenDMzgbLkLCPGHUJ2lgiYRucyD9+vauxii6BCIUueC17PgJDBY3f+4r13EQKu5cYwAfkWNv9JYRvyqtXtxlQNGLt0y+k72naqcdK4pWwKBgQDOAC36BWyw64dr3lZ1v8/xKNpTWKVFVSnsRWsrlCZpa7VxS4aeM+pDYIaYZdg5m2AHT0suBsiAnekOI3pQcMT/0qwxusOpDZqgC3fFO579ZM2xcxLnLCIOc1Ntlp5lbS5dAQp6JsVo4Q21XKKmfF8pLhWauNqGWygI3vgb6Z+KkQKBgQDCQWa0cfsa5O8juVVVhATElkkBqKEV3qHyNPWQh404ZVWaeCqVUiIHxaAInFYPYe6TIe9kQ4wbENSNHZsNtbDCL/YaFMl756bfLP/ZrkaDVqzo6J1Oj8qKf0bD/flgT0sP0e6/6916Imjs09I3qO7ZU+Za5+LDiMvvsYDQ7l+/DQKBgC0Io6m8ff3IE8+biyolITQpamD23YgBK0C5td3YYGRXlimrZS5n6QIqbQiSWUSPrkAajP5GhFT17ZHtVmcyMQNzRzgPCFiBO0/GtGDISEiiaK4KKKxW2/Zkdjkd2n9DWnEIg+xCCA8cnhnOcBJsqdtRLIQ9jbJ5il0mmuZX6xxA";
    private static final String PAY_PRIVATE_KEY = "MIIEvAIBADANBgkqhkiG9w0BAQEFAASCBKYwggSiAgEAAoIBAQDJH36Qtgoj/MPm1f3Mz1B+p1GJAYMe4ZUw+eULa8V068WeQciHA86j9+JIP9XspK/1BCyUxp82rKNhK0BIZf6pfDAevOjsAOVGtXnMSPPLCEHh+zWAYO8lV5FvMzgScls03ZqKrIilQ6zuF260FoiPgizWo93Ik2q45UdHwWCjbVpqq2hqa6RwcQDIMfioBQM/zyefGQDnyc+ctlTVnNnmjOVXU/V9vw09KS+If1s8eq5g2Ymr6MUeEm/0TXyqqA+5331u87hcoOoi/qadXcT0mEqE9Qv0pYmKmz7+/72/kryMA9Uak4JZA6XHUw4vHzHAa3PPh6gn20LBeuaDgr2RAgMBAAECggEAL3VLj8ks5mYIMgmvzGrlEyXXQw2Ey74uTrLA/ett2hOie6AJOfbHhYCCOEs75w3LaXUVMfwWaLffC5hBoHPU3lhsIGyyR7JEZ+V9uptCT9gAd9snukXlWHnr2wIKiqvKYtSh2XQyAFFSVpJX8I3apoZwnytms6Q5jCyqH7/9VkKVhrgEZZ3TpphCWfLd2FMXTh9s6j8YMX8Xe+Rl1xCff92nH/lNrNukx3cnjem1NVZ5xajdMjD0kdU5xkIeR+ixiZiAxDCjnGuhyEKHVmMSwKrWZtz0kVJvmiF8GFrWWFXKEfxyLFS6l5qlt/0hQtZTXO/K97VDpNq5vdHP9cf3kwKBgQD42K2dLp4JxYkTHDJE3UAOSVbj24GRwnqNyaVtwmHP7OIywyhIycJyZwuYLIiKUDcpZhCY5z+TJtxMzlzcs7JvY5743vjbTxhNPRVaFUAVUyWz6YLnU49ePxu+w4XNeTDLuAewbjbOI7uR4NF2spvUwcGDG9jIUPr/V6OtdIq6ZwKBgQDO55uxVSTIF9ufEeCI0qiOaCz57h5kWdsObKgJhlK+SDaUUv2Av9nH+BxEP6CmekLjeeSUcgVH77dD7OvbTV0dY8BM/t5m8FQKyzzUPCBIYQ0HMjsRpTu7Q6qjEq4Um7MsSR7+wovRaYfJ9aOdTCHsP8bNxdjqctNXYHp/wl29RwKBgG3QaOU5YkKbqn8FbWWYYaEsWizZfFdPhHe3qcpDApkYR0Xxe4CLkMSdlq9Dz8mB1qXtRZvESPjuKD+4vaAjqLWhN9FJzHYzdFz5fMexIwOGGthHTx44cMc9gEfxzsU7Gv57quD/8i2L9UVN+gGwljYQfw4VptfXbLxr924fRO03AoGAOX/qJ8UWvLjMow9PzBZnG3ReE3MWZSMHmqGdrU/0DMd6y4uowbAPcOBF0r2wArP1hMwqNwrc5tn6n1jnTwHX/8Pp/DvUSN0/LeS/Wef/vL2j5j0SZ1v5Fpi+giU91aJTj9oeUAR24NKoFvs55gvzXXl34VW7a6RPkXfRc1HrxR8CgYBdY7mFurowK50/CgyinutXffMpFVVJTnar9BOX3G7LKrEXcIBQ41XfB3wFO1HG62MG2CQrMD7FmUdeykQRhJEOfFKsXR+T1UDw/y/0RHS1UN8BU0E2ictf+1bu8T0Zi9RfOWhX8Afb2X9xyhuPPzRDYiyBYpFNMnHRxl7xnp+SQg==";
    private static final String PAY_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAyR9+kLYKI/zD5tX9zM9QfqdRiQGDHuGVMPnlC2vFdOvFnkHIhwPOo/fiSD/V7KSv9QQslMafNqyjYStASGX+qXwwHrzo7ADlRrV5zEjzywhB4fs1gGDvJVeRbzM4EnJbNN2aiqyIpUOs7hdutBaIj4Is1qPdyJNquOVHR8Fgo21aaqtoamukcHEAyDH4qAUDP88nnxkA58nPnLZU1ZzZ5ozlV1P1fb8NPSkviH9bPHquYNmJq+jFHhJv9E18qqgPud99bvO4XKDqIv6mnV3E9JhKhPUL9KWJips+/v+9v5K8jAPVGpOCWQOlx1MOLx8xwGtzz4eoJ9tCwXrmg4K9kQIDAQAB";

    /** A value the game SDK encrypted (Base64 of RSA/ECB/PKCS1Padding), as text; "" if it isn't one. */
    public static String rsaDecrypt(String base64) {
        try {
            return new String(rsa(Cipher.DECRYPT_MODE, privateKey(GAME_SDK_PRIVATE_KEY), Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /** The pay API's request body: the nonce is the AES key under the pay RSA key. */
    static String payDecrypt(String nonceStr, String body) throws Exception {
        byte[] key = rsa(Cipher.DECRYPT_MODE, privateKey(PAY_PRIVATE_KEY), Base64.getDecoder().decode(nonceStr));
        return new String(aes(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(body.trim())), StandardCharsets.UTF_8);
    }

    /** The pay API's reply: {nonceStr, signature, body}. */
    static String[] payEncrypt(String plain) throws Exception {
        String key = String.format("%016x", new java.security.SecureRandom().nextLong());
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(privateKey(PAY_PRIVATE_KEY));
        signer.update(plain.getBytes(StandardCharsets.UTF_8));
        Base64.Encoder b64 = Base64.getEncoder();
        return new String[]{
                b64.encodeToString(rsa(Cipher.ENCRYPT_MODE, publicKey(PAY_PUBLIC_KEY), key.getBytes(StandardCharsets.UTF_8))),
                b64.encodeToString(signer.sign()),
                b64.encodeToString(aes(Cipher.ENCRYPT_MODE, key.getBytes(StandardCharsets.UTF_8), plain.getBytes(StandardCharsets.UTF_8)))};
    }

    private static byte[] rsa(int mode, java.security.Key key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        return cipher.doFinal(data);
    }

    private static byte[] aes(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    private static PrivateKey privateKey(String base64) throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(base64)));
    }

    private static PublicKey publicKey(String base64) throws Exception {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(base64)));
    }
}
