/*
 * Lists two payment channels, each with the string code that getCode returns.
 */
package com.torvovio.api.enums;

/**
 * 支付渠道
 */
public enum PayChannels {
  WX("WX"), ALI("ALI");

  private final String code;

  PayChannels(String code) {
    this.code = code;
  }

  public String getCode() {
    return code;
  }
}
