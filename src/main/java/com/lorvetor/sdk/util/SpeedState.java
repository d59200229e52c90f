/*
 * Global mutable state that callers read and write directly; speed starts at 1.
 */
package com.lorvetor.sdk.util;

/**
 * 加速面板的状态: 是否开启加速和当前倍数(1-5).
 */
public class SpeedState {
    public static boolean enabled;
    public static int speed = 1;
}
