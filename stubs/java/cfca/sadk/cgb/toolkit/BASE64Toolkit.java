// Stand-in for the CFCA SADK toolkit (cfca.sadk), which no registry serves: standard Base64 without
// line breaks.
package cfca.sadk.cgb.toolkit;

import org.bouncycastle.util.encoders.Base64;

public class BASE64Toolkit {

    public static String encode(byte[] data) {
        return Base64.toBase64String(data);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data);
    }
}
