// Stand-in for the CFCA SADK toolkit (cfca.sadk), which no registry serves: SM2 encryption (C1C3C2)
// and SM2 signatures with SM3 (DER r,s; default user id), done by BouncyCastle.
package cfca.sadk.cgb.toolkit;

import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.algorithm.sm2.SM2Curve;
import cfca.sadk.algorithm.sm2.SM2PrivateKey;
import cfca.sadk.algorithm.sm2.SM2PublicKey;

import java.security.PublicKey;
import java.security.SecureRandom;

import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;

public class SM2Toolkit {

    /**
     * @param publicKey Base64 of the uncompressed point 04||X||Y
     */
    public PublicKey SM2BuildPublicKey(String publicKey) throws PKIException {
        try {
            return new SM2PublicKey(new ECPublicKeyParameters(
                    SM2Curve.DOMAIN.getCurve().decodePoint(BASE64Toolkit.decode(publicKey)), SM2Curve.DOMAIN));
        } catch (RuntimeException e) {
            throw new PKIException("bad SM2 public key", e);
        }
    }

    public byte[] SM2EncryptData(SM2PublicKey publicKey, byte[] data) throws PKIException {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(publicKey.parameters, new SecureRandom()));
        try {
            return engine.processBlock(data, 0, data.length);
        } catch (InvalidCipherTextException e) {
            throw new PKIException("SM2 encryption failed", e);
        }
    }

    public byte[] SM2DecryptData(SM2PrivateKey privateKey, byte[] data) throws PKIException {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, privateKey.parameters);
        try {
            return engine.processBlock(data, 0, data.length);
        } catch (InvalidCipherTextException | RuntimeException e) {
            throw new PKIException("SM2 decryption failed", e);
        }
    }

    public byte[] SM2Sign(SM2PrivateKey privateKey, byte[] data) throws PKIException {
        SM2Signer signer = new SM2Signer();
        signer.init(true, new ParametersWithRandom(privateKey.parameters, new SecureRandom()));
        signer.update(data, 0, data.length);
        try {
            return signer.generateSignature();
        } catch (CryptoException e) {
            throw new PKIException("SM2 signing failed", e);
        }
    }

    public boolean SM2Verify(SM2PublicKey publicKey, byte[] data, byte[] signature) throws PKIException {
        SM2Signer signer = new SM2Signer();
        signer.init(false, publicKey.parameters);
        signer.update(data, 0, data.length);
        return signer.verifySignature(signature);
    }
}
