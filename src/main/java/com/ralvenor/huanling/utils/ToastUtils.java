package com.ralvenor.huanling.utils;

import com.lorvetor.sdk.util.ToastUtil2;

/**
 * The shell's name for the SDK's toast helper: ToastUtils.show(String) is ToastUtil2.show.
 */
public class ToastUtils extends ToastUtil2 {
}
