/*
 * Carries a payment's outcome: a status plus an error code and message.
 */
package com.torvovio.api.dto;

import com.torvovio.api.enums.ErrorCode;
import com.torvovio.api.enums.PayStatus;

/**
 * 支付结果
 */
public class RespParams {

  public PayStatus payStatus;

  public ErrorCode errorCode;

  public String errorMsg;
}
