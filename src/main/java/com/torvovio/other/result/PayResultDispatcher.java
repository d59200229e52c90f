/*
 * Holds the single PayResultListener and turns outcomes into RespParams callbacks. Each notify
 * method builds a fresh RespParams and does nothing when no listener is set. The shared instance
 * lives in SingletonHolder and is created when that class is first loaded.
 */
package com.torvovio.other.result;

import com.torvovio.api.dto.RespParams;
import com.torvovio.api.enums.ErrorCode;
import com.torvovio.api.enums.PayStatus;
import com.torvovio.api.listener.PayResultListener;

public class PayResultDispatcher {

    /**
     * Public and set by callers; while it is null, every result is dropped.
     */
    public PayResultListener listener;

    public static class SingletonHolder {
        public static PayResultDispatcher instance = new PayResultDispatcher();
    }

    /**
     * Reports FAIL with E999 and no message.
     */
    public void notifyFail() {
        if (listener != null) {
            RespParams respParams = new RespParams();
            respParams.payStatus = PayStatus.FAIL;
            respParams.errorCode = ErrorCode.E999;
            listener.onPayResult(respParams);
        }
    }

    /**
     * The status is UNKNOWN, but the code still carries E999 alongside the given message.
     */
    public void notifyUnknown(String errorMsg) {
        if (listener != null) {
            RespParams respParams = new RespParams();
            respParams.payStatus = PayStatus.UNKNOWN;
            respParams.errorCode = ErrorCode.E999;
            respParams.errorMsg = errorMsg;
            listener.onPayResult(respParams);
        }
    }

    /**
     * Reports FAIL with the caller's code and message.
     */
    public void notifyError(ErrorCode errorCode, String errorMsg) {
        if (listener != null) {
            RespParams respParams = new RespParams();
            respParams.payStatus = PayStatus.FAIL;
            respParams.errorCode = errorCode;
            respParams.errorMsg = errorMsg;
            listener.onPayResult(respParams);
        }
    }

}
