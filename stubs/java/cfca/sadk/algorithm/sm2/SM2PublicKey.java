// Stand-in for the CFCA SADK toolkit (cfca.sadk), which no registry serves: an SM2 public key on the
// sm2p256v1 curve, held for BouncyCastle.
package cfca.sadk.algorithm.sm2;

import java.security.PublicKey;

import org.bouncycastle.crypto.params.ECPublicKeyParameters;

public class SM2PublicKey implements PublicKey {

    public final ECPublicKeyParameters parameters;

    public SM2PublicKey(ECPublicKeyParameters parameters) {
        this.parameters = parameters;
    }

    @Override
    public String getAlgorithm() {
        return "SM2";
    }

    @Override
    public String getFormat() {
        return "RAW";
    }

    /** The uncompressed point 04||X||Y. */
    @Override
    public byte[] getEncoded() {
        return parameters.getQ().getEncoded(false);
    }
}
