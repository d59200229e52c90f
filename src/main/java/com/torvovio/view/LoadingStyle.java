/*
 * One loading style, SPIN_INDETERMINATE, which KProgressHudBase.setStyle turns into a spinner
 * indicator.
 */
package com.torvovio.view;

public enum LoadingStyle {
    SPIN_INDETERMINATE
}
