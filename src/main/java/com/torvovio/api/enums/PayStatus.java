/*
 * Lists the four statuses a payment result can carry.
 */
package com.torvovio.api.enums;

/**
 * 支付状态
 */
public enum PayStatus {
  SUCCESS, FAIL, CANCEL, UNKNOWN
}
