/*
 * Callback interface that receives a single changed int value.
 */
package com.torvovio.view;

public interface IntValueListener {
    public void onValueChanged(int value);
}
