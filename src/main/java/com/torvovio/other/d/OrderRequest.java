/*
 * Submits a merchant order to the gateway in a single attempt. execute wraps the merchant data and
 * signature in the base params and makes a fresh 16-hex-character key. It signs and encrypts with
 * BaseRequest's helpers and posts to the URL NativeUtils returns for serverEnv + "_SERVER_URL". It
 * then decrypts the reply and checks the server's signature over the decrypted text before reading
 * resp_code. Only a verified reply with resp_code "SUCCESS" gives a SUCCESS message carrying
 * resp_data; every other path returns FAIL.
 */
package com.torvovio.other.d;

import android.util.Base64;

import cfca.sadk.algorithm.common.PKIException;
import cfca.sadk.algorithm.sm2.SM2PublicKey;
import cfca.sadk.cgb.toolkit.BASE64Toolkit;
import cfca.sadk.cgb.toolkit.SM2Toolkit;

import com.torvovio.core.SDKConfig;
import com.torvovio.core.enums.FunctionType;
import com.torvovio.core.enums.TaskStatus;
import com.torvovio.core.task.TaskMessage;
import com.torvovio.other.e.StringUtils;
import com.torvovio.other.f.RsaKeyHolder;
import com.torvovio.other.f.SM2Decryptor;
import com.torvovio.other.f.SharedRandom;
import com.torvovio.other.g.HttpClient;
import com.torvovio.other.g.HttpResult;
import com.torvovio.utils.NativeUtils;
import com.torvovio.utils.log.Logger;

import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * 商户创建订单请求SDK服务器
 * <br/>
 * <p>
 * <h1>SDK请求服务器格式</h1>
 * <pre>
 *     {
 *          pluginVersion,
 *          OSType,
 *          timestamp,
 *          merchantData,
 *          merchantSign
 *     }
 * </pre>
 * <p>
 * <h1>服务器响应数据</h1>
 * <pre>
 *     {
 *         resp_code,
 *         resp_msg,
 *         resp_data
 *     }
 * </pre>
 * <p>
 */
public class OrderRequest extends BaseRequest {
    public OrderRequest() {
        super(FunctionType.ORDER);
    }

    @Override
    @SneakyThrows
    public TaskMessage execute(String... params) {
        String message;

        // Exactly two values are required: [0] merchant data, [1] merchant signature. Any other
        // count falls through to the parameter-error FAIL at the end.
        if (params != null && params.length == 2) {
            String merchantData = params[0];
            String merchantSign = params[1];

            Logger.log("商户请求参数: %s", merchantData);
            Logger.log("商户签名串: %s", merchantSign);

            JSONObject businessData = buildBaseParams();
            businessData.put("merchantData", merchantData);
            businessData.put("merchantSign", merchantSign);

            String randomKey = "";
            if ("1".equals(SDKConfig.signType)) {
                // %016x always gives 16 lowercase hex characters: 255 becomes "00000000000000ff",
                // and a negative long prints in two's complement, so -1 becomes
                // "ffffffffffffffff". The key is therefore 16 bytes. For other signType values it
                // stays "", which neither helper uses.
                randomKey = String.format("%016x", new java.security.SecureRandom().nextLong());
            } else if ("2".equals(SDKConfig.signType)) {
                randomKey = String.format("%016x", SharedRandom.random.nextLong());
            }

            // Headers and content must be built from the same randomKey, or the server cannot
            // decrypt the body.
            Map<String, String> headers = buildSignedParams(businessData, randomKey);
            String content = encryptContent(businessData, randomKey);

            Logger.log("当前环境:%s", SDKConfig.serverEnv);
            HttpResult response = HttpClient.post(NativeUtils.getContent(SDKConfig.serverEnv + "_SERVER_URL"), headers, content);
            Logger.log("服务器响应:%s", new String(response.body));
            boolean checkRes;
            String serverResult;

            // 状态码0表示请求成功
            if (response.statusCode == 0) {
                serverResult = decryptResponse(response);
            } else {
                message = response.exception.getMessage();

                return failMessage(message);
            }

            // A blank result covers an empty body, a failed decryption and an unrecognised
            // signType.
            if (!StringUtils.isBlank(serverResult)) {

                String signature = response.headers.get("signature");

                // The signature is checked against the decrypted plaintext, not the bytes that
                // were sent.
                String checkData = serverResult;

                if (StringUtils.isBlank(signature)) {
                    checkRes = false;
                } else {
                    try {
                        if ("1".equals(SDKConfig.signType)) {
                            byte[] origin = checkData.getBytes();
                            byte[] sign = Base64.decode(signature, Base64.NO_WRAP);
                            java.security.Signature sig = java.security.Signature.getInstance("SHA256withRSA");
                            sig.initVerify(RsaKeyHolder.publicKey);
                            sig.update(origin);

                            checkRes = sig.verify(sign);
                        } else if ("2".equals(SDKConfig.signType)) {
                            try {
                                SM2Toolkit sm2Toolkit = new SM2Toolkit();
                                SM2PublicKey pubKey = (SM2PublicKey) sm2Toolkit.SM2BuildPublicKey(SM2Decryptor.publicKey);
                                checkRes = sm2Toolkit.SM2Verify(pubKey, checkData.getBytes(), BASE64Toolkit.decode(signature));
                            } catch (PKIException e) {
                                throw new Exception("验证签名异常", e);
                            }
                        } else {
                            checkRes = false;
                        }
                    } catch (Exception e) {

                        Logger.log("验签异常:" + e.getMessage());
                        checkRes = false;
                    }
                }

                Logger.log("checkSign = " + checkRes);

                if (!checkRes) {
                    message = "SDK验签失败";
                    return failMessage(message);
                }

                // getString throws if resp_code or resp_msg is missing, even on success. The
                // exception escapes through @SneakyThrows and becomes FAIL in AsyncPayTask.
                JSONObject resp = new JSONObject(serverResult);
                String resp_code = resp.getString("resp_code");
                String resp_msg = resp.getString("resp_msg");

                // Only the exact string "SUCCESS" counts. Any other code returns FAIL with the
                // server's resp_msg.
                if ("SUCCESS".equals(resp_code)) {
                    String resp_data = resp.getString("resp_data");
                    TaskStatus success = TaskStatus.SUCCESS;
                    return buildMessage(success, success.getTaskCode(), success.getTaskMsg(), resp_data);
                } else {
                    message = resp_msg;
                    return failMessage(message);
                }
            } else {
                message = "SDK下单失败";
            }

        } else {
            message = "SDK请求参数错误";
        }

        // Reached for a wrong argument count or a blank decrypted reply.
        return failMessage(message);
    }

}
