// Stand-in for the CFCA SADK toolkit (cfca.sadk), which no registry serves: SM4/CBC/PKCS7 with the key
// and IV given to SM4Init, done by BouncyCastle.
package cfca.sadk.cgb.toolkit;

import cfca.sadk.algorithm.common.PKIException;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

public class SM4Toolkit {

    private ParametersWithIV parameters;

    /**
     * @param key 16 bytes
     * @param iv  16 bytes
     */
    public void SM4Init(byte[] key, byte[] iv) throws PKIException {
        parameters = new ParametersWithIV(new KeyParameter(key), iv);
    }

    public byte[] SM4EncryptData(byte[] data) throws PKIException {
        return process(true, data);
    }

    public byte[] SM4DecryptData(byte[] data) throws PKIException {
        return process(false, data);
    }

    private byte[] process(boolean encrypt, byte[] data) throws PKIException {
        PaddedBufferedBlockCipher cipher =
                new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SM4Engine()), new PKCS7Padding());
        try {
            cipher.init(encrypt, parameters);
            byte[] out = new byte[cipher.getOutputSize(data.length)];
            int length = cipher.processBytes(data, 0, data.length, out, 0);
            length += cipher.doFinal(out, length);
            byte[] result = new byte[length];
            System.arraycopy(out, 0, result, 0, length);
            return result;
        } catch (InvalidCipherTextException | RuntimeException e) {
            throw new PKIException("SM4 " + (encrypt ? "encryption" : "decryption") + " failed", e);
        }
    }
}
