/*
 * Maps the single server trade status to the code getCode returns, TRADE_SUCCESS.
 */
package com.torvovio.core.enums;

/**
 * 服务端交易状态
 */
public enum ServerTradeStatus {
  SUCCESS("TRADE_SUCCESS");

  private final String code;

  ServerTradeStatus(String code) {
    this.code = code;
  }

  public String getCode() {
    return code;
  }
}
