/*
 * Shows short toasts on the main thread for callers on any thread by posting each message to a
 * Handler on the main looper. The handler drops a message equal to the last one shown within 2000
 * ms, and appends the suffix from setEndsWith when the text lacks it.
 */
package com.tallerel.framework.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.tallerel.framework.FwManager;

public class ToastUtil {

    private static final int MSG_SHOW_MESSAGE = 1;
    private static long sLastShowTime;
    private static String sLastMsg;
    private static String sEndsWith;

    private static final Handler sHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHOW_MESSAGE) {
                String msgStr = (String) msg.obj;
                // 相同内容 2 秒内不重复提示
                if (TextUtils.equals(msgStr, sLastMsg) && System.currentTimeMillis() - sLastShowTime < 2000) {
                    return;
                }
                //追加统一结尾
                if (!TextUtils.isEmpty(msgStr) && !TextUtils.isEmpty(sEndsWith) && !msgStr.endsWith(sEndsWith)) {
                    msgStr += sEndsWith;
                }
                Toast.makeText(FwManager.getContext(), msgStr, Toast.LENGTH_SHORT).show();
                // The raw message is stored without the suffix, so duplicates are compared by what
                // callers passed in; "Saved" at 0 ms and again at 1500 ms shows once, and again at
                // 2100 ms shows twice.
                sLastMsg = (String) msg.obj;
                sLastShowTime = System.currentTimeMillis();
            }
        }
    };

    public static void show(int msgId) {
        show(FwManager.getContext().getString(msgId));
    }

    public static void show(String msg) {
        sHandler.obtainMessage(MSG_SHOW_MESSAGE, msg).sendToTarget();
    }

    public static void setEndsWith(int resId) {
        //Toast结尾
        sEndsWith = FwManager.getContext().getString(resId);
    }
}
