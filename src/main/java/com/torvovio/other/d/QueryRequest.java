/*
 * Polls the gateway for an order's payment result, up to SDKConfig.queryTimes attempts, waiting
 * 500 ms after each attempt that does not succeed. The signed headers and encrypted body are built
 * once, so every attempt resends identical bytes with the first timestamp and key. It returns
 * SUCCESS as soon as a verified reply has resp_code "SUCCESS" and a trade_status equal to
 * ServerTradeStatus.SUCCESS's code. Transport errors, failed verification, server errors and other
 * trade states all lead to another attempt. When attempts run out it returns UNKNOWN, and a wrong
 * argument count returns FAIL.
 */
package com.torvovio.other.d;

import android.util.Base64;

import cfca.sadk.algorithm.sm2.SM2PublicKey;
import cfca.sadk.cgb.toolkit.BASE64Toolkit;
import cfca.sadk.cgb.toolkit.SM2Toolkit;

import com.torvovio.core.SDKConfig;
import com.torvovio.core.enums.FunctionType;
import com.torvovio.core.enums.ServerTradeStatus;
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

import org.json.JSONException;
import org.json.JSONObject;

public class QueryRequest extends BaseRequest {

    public QueryRequest() {
        super(FunctionType.QUERY_RESULT);
    }

    /**
     * 用于重新查询订单支付结果
     *
     * @param params [orderNo]
     * @return 任务结果
     */
    @Override
    public TaskMessage execute(String... params) throws JSONException {
        TaskMessage result;
        // Exactly one value, the order number, is accepted.
        if (params != null && params.length == 1) {
            String orderNo = params[0];
            Logger.log("支付结果查询请求参数:%s", orderNo);

            JSONObject businessData = buildBaseParams();
            businessData.put("orderNo", orderNo);
            // Only the query payload carries this version field.
            businessData.put("version", "1.0.0");

            String randomKey = "";
            if ("1".equals(SDKConfig.signType)) {
                randomKey = String.format("%016x", new java.security.SecureRandom().nextLong());
            } else if ("2".equals(SDKConfig.signType)) {
                randomKey = String.format("%016x", SharedRandom.random.nextLong());
            }

            // Built once, outside the loop, so retries resend the same key and timestamp.
            Map<String, String> headers = buildSignedParams(businessData, randomKey);
            String content = encryptContent(businessData, randomKey);

            // With queryTimes 0 or less, no request is sent and UNKNOWN is returned at once. With
            // 3, there are at most three posts and about 1.5 s of waiting.
            for (int i = 0; i < SDKConfig.queryTimes; i++) {
                Logger.log("当前环境:%s", SDKConfig.serverEnv);
                HttpResult response = HttpClient.post(NativeUtils.getContent(SDKConfig.serverEnv + "_SERVER_QUERY_URL"), headers, content);
                Logger.log("支付结果查询接口返回结果:%s", new String(response.body));
                Logger.log("支付结果查询接口返回结果:%s", new String(response.body));

                // 状态码0表示请求成功
                if (response.statusCode == 0) {

                    // A blank result here skips parsing and goes straight to the wait at the end
                    // of the loop.
                    String serverResult = decryptResponse(response);
                    if (!StringUtils.isBlank(serverResult)) {
                        // A bad or missing signature is retried rather than failing the whole
                        // query.
                        if (!verifySignature(serverResult, response.headers.get("signature"))) {
                            Logger.log("交易结果查询验签失败");
                            delay(500);
                            continue;
                        }
                        JSONObject resp = new JSONObject(serverResult);
                        String respCode = resp.getString("resp_code");
                        String respMsg = resp.getString("resp_msg");

                        if ("SUCCESS".equals(respCode)) {
                            String respData = resp.getString("resp_data");
                            // resp_data is itself JSON text. A missing trade_status throws
                            // JSONException out of execute.
                            JSONObject data = new JSONObject(respData);
                            String tradeStatus = data.getString("trade_status");
                            if (ServerTradeStatus.SUCCESS.getCode().equals(tradeStatus)) {
                                TaskStatus success = TaskStatus.SUCCESS;
                                return buildMessage(success, success.getTaskCode(), success.getTaskMsg(), respData);
                            } else {
                                // A trade that has not succeeded yet is only logged, so polling
                                // continues until it does or attempts run out.
                                Logger.log("交易结果查询结果，respCode:" + respCode + "，respMsg:" + respMsg + "，tradeStatus:" + tradeStatus);
                            }
                        } else {
                            // This branch waits here and then skips the wait at the end of the
                            // loop, so each attempt waits exactly once.
                            delay(500);
                            Logger.log("交易结果查询，服务器出现异常，respCode:" + respCode + "，respMsg:" + respMsg);
                            continue;
                        }
                    }

                }

                delay(500);

            }

            // 没有获取到结果，返回未知结果状态
            String unknown = "未查询到支付结果";
            // Because the literal is non-blank, the UNKNOWN message always uses it rather than the
            // enum default.
            String taskMsg = TaskStatus.UNKNOWN.getTaskMsg();
            if (!StringUtils.isBlank(unknown)) {
                taskMsg = unknown;
            }
            TaskStatus unknown1 = TaskStatus.UNKNOWN;
            result = buildMessage(unknown1, unknown1.getTaskCode(), taskMsg, null);
        } else {
            result = failMessage("请求参数错误");
        }

        return result;
    }

    /**
     * Returns false for a blank signature, an unrecognised signType or any exception. It returns
     * true only when the signature verifies over data's default-charset bytes, using the same keys
     * as OrderRequest's inline check.
     */
    private boolean verifySignature(String data, String signature) {
        if (StringUtils.isBlank(signature)) {
            return false;
        }
        try {
            if ("1".equals(SDKConfig.signType)) {
                byte[] sign = Base64.decode(signature, Base64.NO_WRAP);
                java.security.Signature sig = java.security.Signature.getInstance("SHA256withRSA");
                sig.initVerify(RsaKeyHolder.publicKey);
                sig.update(data.getBytes());
                return sig.verify(sign);
            } else if ("2".equals(SDKConfig.signType)) {
                SM2Toolkit sm2Toolkit = new SM2Toolkit();
                SM2PublicKey pubKey = (SM2PublicKey) sm2Toolkit.SM2BuildPublicKey(SM2Decryptor.publicKey);
                return sm2Toolkit.SM2Verify(pubKey, data.getBytes(), BASE64Toolkit.decode(signature));
            }
        } catch (Exception e) {
            Logger.log("验签异常:" + e.getMessage());
        }
        return false;
    }

}
