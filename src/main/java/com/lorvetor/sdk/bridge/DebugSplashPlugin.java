/*
 * Adds nothing to AbsSplashPlugin; it only passes the context to the base constructor.
 */
package com.lorvetor.sdk.bridge;

import android.content.Context;

/**
 * 调试模式下的闪屏, 使用AbsSplashPlugin的默认显示(图片tallerel_img_splash_port/land, 2秒).
 */
public class DebugSplashPlugin extends AbsSplashPlugin {

    public DebugSplashPlugin(Context context) {
        super(context);
    }
}
