/*
 * Dialog that owns a HandlerThread worker, so subclasses can post messages to
 * handleBackgroundMessage off the UI thread. The worker starts in the constructor, and its looper
 * quits when the dialog leaves the window. A new thread is started on the next attach, and the
 * send, remove and obtain helpers act on whichever handler is current.
 */
package com.lorvetor.sdk.base;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 后台工作Dialog.
 *
 */
public class BackgroundDialog extends BaseDialog {

    /**
     * Holds the dialog weakly so that a queued message does not keep it alive; messages that
     * arrive after the dialog is collected are dropped.
     */
    private static class BackgroundHandler extends Handler {
        private final WeakReference<BackgroundDialog> ownerRef;

        BackgroundHandler(BackgroundDialog dialog, Looper looper) {
            super(looper);
            ownerRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BackgroundDialog owner = ownerRef.get();
            if (owner == null) {
                return;
            }

            owner.handleBackgroundMessage(msg);
        }
    }

    /**
     * The thread name includes the runtime subclass name, for example "dialog worker:LoginDialog"
     * for a subclass named LoginDialog.
     */
    private HandlerThread mHandlerThread = new HandlerThread("dialog worker:" + getClass().getSimpleName());
    private BackgroundHandler mBackgroundHandler;
    private boolean mLooperQuit;

    public BackgroundDialog(Activity mActivity) {
        this(mActivity, 0);
    }

    public BackgroundDialog(Activity activity, int theme) {
        super(activity, theme);

        // 初始化 工作线程
        mHandlerThread.start();
        // getLooper waits until the started thread has prepared its looper, which is why start()
        // has to come first.
        mBackgroundHandler = new BackgroundHandler(this, mHandlerThread.getLooper());
    }

    /**
     * A message obtained here targets the current background handler; one obtained before a detach
     * stays bound to the old looper, which has already quit.
     */
    protected Message obtainBackgroundMessage() {
        return mBackgroundHandler.obtainMessage();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The thread is rebuilt only after a quit triggered by a detach, so the first attach
        // reuses the thread made in the constructor.
        if (mLooperQuit) {
            mHandlerThread = new HandlerThread("dialog worker:" + getClass().getSimpleName());
            mHandlerThread.start();
            mBackgroundHandler = new BackgroundHandler(this, mHandlerThread.getLooper());
            mLooperQuit = false;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mBackgroundHandler != null && mBackgroundHandler.getLooper() != null) {
            // Quitting ends the worker thread, so background messages sent after detach are never
            // handled. A re-shown dialog starts a fresh worker thread on attach.
            mBackgroundHandler.getLooper().quit();
            mLooperQuit = true;
        }
    }

    /**
     * These helpers do not check mLooperQuit, so a message posted while the dialog is detached
     * goes to a looper that has quit and is not delivered.
     */
    protected void removeBackgroundMessages(int what) {
        mBackgroundHandler.removeMessages(what);
    }

    protected void sendBackgroundMessage(Message msg) {
        mBackgroundHandler.sendMessage(msg);
    }

    protected void sendBackgroundMessageDelayed(Message msg, long delayMillis) {
        mBackgroundHandler.sendMessageDelayed(msg, delayMillis);
    }

    protected void sendEmptyBackgroundMessage(int what) {
        mBackgroundHandler.sendEmptyMessage(what);
    }

    protected void sendEmptyBackgroundMessageDelayed(int what, long delayMillis) {
        mBackgroundHandler.sendEmptyMessageDelayed(what, delayMillis);
    }


}
