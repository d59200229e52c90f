/*
 * Callback that receives a payment's outcome as a RespParams.
 */
package com.torvovio.api.listener;

import com.torvovio.api.dto.RespParams;

/**
 * 支付结果监听器
 */
public interface PayResultListener {
  void onPayResult(RespParams respParams);
}
