/*
 * Timer task that asks the activity's handler to reveal the WebView, unless a jump to WeChat has
 * already happened.
 */
package com.torvovio.other.web;

import android.os.Message;

import com.torvovio.core.activity.WeChatH5Activity;

import java.util.TimerTask;

public class WeChatTimeoutTask extends TimerTask {

    public final WeChatH5Activity activity;

    public WeChatTimeoutTask(WeChatH5Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runs on the Timer's thread, so the view work is handed to the handler as message 1.
        if (!activity.jumpedToWeChat) {
            Message message = new Message();
            message.what = 1;
            activity.handler.sendMessage(message);
        }
    }
}
