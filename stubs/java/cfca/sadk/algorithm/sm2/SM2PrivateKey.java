// Stand-in for the CFCA SADK toolkit (cfca.sadk), which no registry serves: an SM2 private key on the
// sm2p256v1 curve, held for BouncyCastle.
package cfca.sadk.algorithm.sm2;

import java.math.BigInteger;

import org.bouncycastle.crypto.params.ECPrivateKeyParameters;

public class SM2PrivateKey {

    public final ECPrivateKeyParameters parameters;

    /**
     * @param d the private scalar, big-endian unsigned (32 bytes)
     */
    public SM2PrivateKey(byte[] d) {
        parameters = new ECPrivateKeyParameters(new BigInteger(1, d), SM2Curve.DOMAIN);
    }
}
