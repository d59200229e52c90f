/*
 * Holds a server reply's success flag, message and raw text, which are false or null until set;
 * the message stored by setMsg is read back through getRespMsg.
 */
package com.lorvetor.sdk.base;

/**
 * 服务端应答的基础类: 是否成功, 提示信息和原始应答文本.
 */
public class BaseResponse {
    private boolean success;
    private String msg;
    private String srcResp;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getRespMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSrcResp(String srcResp) {
        this.srcResp = srcResp;
    }
}
