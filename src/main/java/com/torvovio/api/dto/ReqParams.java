/*
 * Holds the four strings of a payment request; it is Serializable so it can travel in an Intent,
 * and toString prints every field.
 */
package com.torvovio.api.dto;

import java.io.Serializable;

/**
 * 支付请求参数（随Intent传给支付页面，所以必须可序列化）
 */
public class ReqParams implements Serializable {

  /**
   * 订单号
   */
  public String orderNo;

  /**
   * 支付数据：H5地址或跳转链接
   */
  public String payData;

  /**
   * 支付类型："1" H5页面，"2" 直接跳转
   */
  public String payType;

  /**
   * 支付渠道，见 PayChannels
   */
  public String payChannel;

  @Override
  public String toString() {
    return "ReqParams{orderNo='" + orderNo + "', payData='" + payData + "', payType='" + payType
        + "', payChannel='" + payChannel + "'}";
  }
}
