// Stand-in for the CFCA SADK toolkit (cfca.sadk), which no registry serves: standard Base64 decoding.
package cfca.sadk.util;

public class Base64 {

    public static byte[] decode(String data) {
        return org.bouncycastle.util.encoders.Base64.decode(data);
    }
}
