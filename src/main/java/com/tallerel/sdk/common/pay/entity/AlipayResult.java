package com.tallerel.sdk.common.pay.entity;

import java.util.Map;

/**
 * The result map the Alipay SDK's payV2 returns: resultStatus (9000 paid, 8000 pending, 6001
 * cancelled, 6002 network error), result and memo.
 */
public class AlipayResult {
    private final String resultStatus;
    private final String result;

    public AlipayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
