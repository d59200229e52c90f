// Stand-in for the CFCA SADK toolkit (cfca.sadk), which no registry serves: the sm2p256v1 domain
// parameters from BouncyCastle.
package cfca.sadk.algorithm.sm2;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;

public final class SM2Curve {

    private static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");

    public static final ECDomainParameters DOMAIN =
            new ECDomainParameters(CURVE.getCurve(), CURVE.getG(), CURVE.getN(), CURVE.getH());

    private SM2Curve() {
    }
}
