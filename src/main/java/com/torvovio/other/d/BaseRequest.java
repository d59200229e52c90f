/*
 * Shared helpers for requests to the payment gateway. Subclasses build a JSON payload with
 * buildBaseParams, then call buildSignedParams and encryptContent with the same per-request key.
 * They post the headers and encrypted body, and read the reply through decryptResponse.
 * SDKConfig.signType chooses the scheme for every step: "1" uses RSA to wrap the key and sign,
 * with AES for the body, and "2" uses SM2 and SM4 from the CFCA toolkit. Any other value gives
 * empty headers and empty content, and decryptResponse returns "" whenever a nonceStr header is
 * present.
 */
package com.torvovio.other.d;

import android.util.Base64;

import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.algorithm.sm2.SM2PrivateKey;
import cfca.sadk.algorithm.sm2.SM2PublicKey;
import cfca.sadk.cgb.toolkit.BASE64Toolkit;
import cfca.sadk.cgb.toolkit.SM2Toolkit;
import cfca.sadk.cgb.toolkit.SM4Toolkit;

import com.torvovio.core.SDKConfig;
import com.torvovio.core.enums.FunctionType;
import com.torvovio.core.enums.TaskStatus;
import com.torvovio.core.task.TaskMessage;
import com.torvovio.other.e.StringUtils;
import com.torvovio.other.f.RsaKeyHolder;
import com.torvovio.other.f.SM2Decryptor;
import com.torvovio.other.g.HttpResult;
import com.torvovio.utils.log.Logger;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础服务器请求类
 */
public abstract class BaseRequest {

    /**
     * Copies the four fields as given, so data may be null, as failMessage passes.
     */
    public final TaskMessage buildMessage(TaskStatus taskStatus, String code, String msg, String data) {
        TaskMessage success = new TaskMessage();
        success.taskStatus = taskStatus;
        success.resp_code = code;
        success.resp_msg = msg;
        success.resp_data = data;
        return success;
    }

    /**
     * 动态响应{@link BaseRequest}, 只需要实现{@code execute}方法即可
     *
     * @param functionType 功能类型
     */
    public BaseRequest(FunctionType functionType) {
    }

    /**
     * A null or blank text falls back to FAIL's default message. resp_data is always null.
     */
    public TaskMessage failMessage(String message) {
        if (StringUtils.isBlank(message)) {
            message = TaskStatus.FAIL.getTaskMsg();
        }
        return buildMessage(TaskStatus.FAIL, TaskStatus.FAIL.getTaskCode(), message, null);
    }

    /**
     * Runs synchronously and may block on network and delays, so callers such as AsyncPayTask run
     * it on a background thread.
     */
    public abstract TaskMessage execute(String... params) throws JSONException;

    /**
     * Returns "" when the body is null and the raw body text when the nonceStr header is blank.
     * Otherwise it unwraps the symmetric key carried in nonceStr and decrypts the Base64 body with
     * it. Any failure is logged and yields "", so callers treat a blank result as "no usable
     * reply". headers must be non-null whenever body is.
     */
    public String decryptResponse(HttpResult response) {
        byte[] result;
        String resultStr = "";
        if ((result = response.body) != null) {
            resultStr = new String(result);
            String nonceStr = response.headers.get("nonceStr");
            if (!StringUtils.isBlank(nonceStr)) {
                try {
                    // Scheme "1": nonceStr is the Base64 of the AES key, RSA-encrypted for this
                    // SDK's private key. The key's string bytes become the AES key, so they must
                    // be 16, 24 or 32 bytes long.
                    if ("1".equals(SDKConfig.signType)) {
                        byte[] nonceStrByte = nonceStr.getBytes();
                        nonceStrByte = Base64.decode(nonceStrByte, Base64.NO_WRAP);

                        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                        cipher.init(Cipher.DECRYPT_MODE, RsaKeyHolder.privateKey);
                        byte[] decryptKeyByte = cipher.doFinal(nonceStrByte);
                        String decryptKey = new String(decryptKeyByte);

                        byte[] from;
                        String to;
                        try {
                            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
                            SecretKeySpec key = new SecretKeySpec(decryptKey.getBytes(), "AES");
                            c.init(Cipher.DECRYPT_MODE, key);
                            from = Base64.decode(resultStr, Base64.NO_WRAP);
                            to = new String(c.doFinal(from));
                        } catch (Exception e) {
                            // Rethrown so the outer catch logs it and returns "".
                            throw e;
                        }

                        Logger.log("支付网关响应报文：" + to);
                        return to;
                    } else if ("2".equals(SDKConfig.signType)) {
                        // Scheme "2": SM2Decryptor recovers the key string, and its bytes serve as
                        // both SM4 key and IV.
                        String priKey = SM2Decryptor.decrypt(nonceStr);
                        try {
                            SM4Toolkit sm4Toolkit = new SM4Toolkit();
                            sm4Toolkit.SM4Init(priKey.getBytes(), priKey.getBytes());
                            byte[] res = sm4Toolkit.SM4DecryptData(BASE64Toolkit.decode(resultStr));
                            resultStr = new String(res);
                        } catch (PKIException e) {
                            throw new Exception("SM4解密异常", e);
                        }

                        Logger.log("支付网关响应报文：" + resultStr);
                        return resultStr;
                    }
                    // 未知的签名类型，不返回任何内容
                    return "";

                } catch (Exception e) {
                    Logger.log("解密失败：" + resultStr);
                    Logger.log("异常信息：" + e.getMessage());
                    return "";
                }
            }
        }

        return resultStr;
    }

    @SneakyThrows
    public Map<String, String> buildSignedParams(JSONObject params, String randomKey) {
        Map<String, String> headers = new HashMap<>();
        String signature;

        try {
            if ("1".equals(SDKConfig.signType)) {
                byte[] nonceByteData = randomKey.getBytes();

                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");

                // 245 is 256 − 11, the PKCS#1 v1.5 plaintext limit for a 256-byte (2048-bit)
                // modulus. Each block then encrypts to 256 bytes, which sizes the buffer below.
                int blockSize = 245; //RSA加密的分段长度
                // Ceiling division: a 16-byte key gives count 1 and one 256-byte output, and 500
                // bytes gives 2 + 1 = 3 blocks.
                int count = nonceByteData.length / blockSize;
                if (nonceByteData.length % blockSize != 0) {
                    count += 1;
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream(256 * count);
                cipher.init(Cipher.ENCRYPT_MODE, RsaKeyHolder.publicKey);

                //对数据分段加密
                int offSet = 0;
                byte[] cache;
                while (offSet < nonceByteData.length) {
                    //剩余字节数是否大于blockSize
                    int byteCount = nonceByteData.length - offSet;
                    if (byteCount > blockSize) {
                        //大于 取blockSize长度
                        byteCount = blockSize;
                    }
                    //加密byteCount长度的字节数
                    cache = cipher.doFinal(nonceByteData, offSet, byteCount);
                    baos.write(cache);
                    // Advances by a full block even after a shorter last chunk. The offset then
                    // passes the length and the loop ends.
                    offSet += blockSize;//累加偏移量
                }
                byte[] nonceStrByte = baos.toByteArray();

                // The signature covers the plaintext JSON text, not the encrypted body.
                // encryptContent serializes the same object again, so it must not change between
                // the two calls.
                byte[] signData = params.toString().getBytes(Charset.defaultCharset());
                java.security.Signature sig = java.security.Signature.getInstance("SHA256withRSA");
                sig.initSign(RsaKeyHolder.privateKey);
                sig.update(signData);
                byte[] signDataBs = sig.sign();

                // The nonceStr header carries the wrapped key so the server can decrypt the body.
                headers.put("nonceStr", Base64.encodeToString(nonceStrByte, Base64.NO_WRAP));

                signature = Base64.encodeToString(signDataBs, Base64.NO_WRAP);
            } else if ("2".equals(SDKConfig.signType)) {
                String nonceStr;
                try {
                    SM2Toolkit sm2Toolkit = new SM2Toolkit();
                    // The key is wrapped with the server's SM2 public key, mirroring the RSA
                    // branch.
                    SM2PublicKey pubKey = (SM2PublicKey) sm2Toolkit.SM2BuildPublicKey(SM2Decryptor.publicKey);
                    byte[] encryptByte = sm2Toolkit.SM2EncryptData(pubKey, randomKey.getBytes());
                    nonceStr = BASE64Toolkit.encode(encryptByte);
                } catch (PKIException e) {
                    throw new Exception("公钥加密异常", e);
                }
                headers.put("nonceStr", nonceStr);

                SM2PrivateKey pk = null;
                try {
                    SM2Toolkit sm2Toolkit = new SM2Toolkit();
                    // The Base64 private key is decoded on every call. The signed bytes use the
                    // default charset, like the RSA branch.
                    pk = new SM2PrivateKey(cfca.sadk.util.Base64.decode(SM2Decryptor.privateKey));
                    byte[] bytePlain = params.toString().getBytes();
                    byte[] byteSignData = sm2Toolkit.SM2Sign(pk, bytePlain);
                    signature = BASE64Toolkit.encode(byteSignData);
                } catch (PKIException e) {
                    throw new Exception("签名异常", e);
                }
            } else {
                // Unrecognised signType: the headers stay empty, with neither nonceStr nor
                // signature.
                return headers;
            }

            headers.put("signature", signature);

        } catch (Exception e) {
            throw e;
        }

        return headers;
    }

    /**
     * Builds a new object on every call, so each request gets its own timestamp. The timestamp is
     * 14 digits down to the second, in the device's default time zone. Both OrderRequest and
     * QueryRequest start from this, so both send the same fixed method value.
     */
    public JSONObject buildBaseParams() throws JSONException {
        JSONObject businessData = new JSONObject();
        businessData.put("pluginVersion", "1.0.0");
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        businessData.put("timestamp", sdf.format(date));
        businessData.put("OSType", "Android");
        businessData.put("method", "trade.app.pluginquery");
        return businessData;
    }

    /**
     * Blocks the calling thread for time milliseconds. An interrupt ends the wait early and is
     * only logged.
     */
    public void delay(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            Logger.d("延迟时间方法异常");
        }
    }

    @SneakyThrows
    public String encryptContent(JSONObject params, String randomKey) {
        String nonceStr;

        try {
            String businessData;
            if ("1".equals(SDKConfig.signType)) {
                String signKey = randomKey;
                signKey.getBytes();
                byte[] encrypt;

                businessData = params.toString();

                try {
                    Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
                    SecretKeySpec key = new SecretKeySpec(signKey.getBytes(), "AES");
                    c.init(Cipher.ENCRYPT_MODE, key);
                    encrypt = c.doFinal(businessData.getBytes());
                    nonceStr = Base64.encodeToString(encrypt, Base64.NO_WRAP);
                } catch (Exception e) {
                    throw e;
                }

            } else if ("2".equals(SDKConfig.signType)) {
                businessData = params.toString();

                try {
                    SM4Toolkit sm4Toolkit = new SM4Toolkit();
                    byte[] encrypt;
                    // A 16-character key gives 16 bytes, matching SM4's key and block size.
                    sm4Toolkit.SM4Init(randomKey.getBytes(), randomKey.getBytes());
                    encrypt = sm4Toolkit.SM4EncryptData(businessData.getBytes());
                    nonceStr = BASE64Toolkit.encode(encrypt);
                } catch (PKIException e) {
                    throw new Exception("SM4加密异常", e);
                }
            } else {
                nonceStr = "";
            }
        } catch (Exception e) {
            throw e;
        }

        return nonceStr;
    }
}
