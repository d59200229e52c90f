/*
 * Callback interface that receives a new spin speed as a float.
 */
package com.torvovio.view;

public interface SpinSpeedListener {
    public void onSpeedChanged(float speed);
}
