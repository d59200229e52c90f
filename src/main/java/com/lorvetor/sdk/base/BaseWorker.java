/*
 * Non-UI helper that pairs a background HandlerThread with a main-looper handler. Subclasses post
 * work to handleBackgroundMessage off the main thread and post results to handleUiMessage on it.
 * The worker thread starts in the constructor and runs until destroy() quits its looper, and the
 * handlers are reached only through the protected send, remove and obtain helpers.
 */
package com.lorvetor.sdk.base;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 工作线程.
 *
 */
public abstract class BaseWorker {

    /**
     * Both handlers hold the worker weakly so that queued messages do not keep it alive; once the
     * worker is collected, its messages are ignored.
     */
    private static class BackgroundHandler extends Handler {
        private final WeakReference<BaseWorker> ownerRef;

        BackgroundHandler(BaseWorker worker, Looper looper) {
            super(looper);
            ownerRef = new WeakReference<>(worker);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseWorker owner = ownerRef.get();
            if (owner == null) {
                return;
            }

            owner.handleBackgroundMessage(msg);
        }
    }

    private static class UiHandler extends Handler {
        private final WeakReference<BaseWorker> ownerRef;

        public UiHandler(BaseWorker worker) {
            // Bound explicitly to the main looper, so a worker can be created on any thread.
            super(Looper.getMainLooper());
            ownerRef = new WeakReference<>(worker);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseWorker owner = ownerRef.get();
            if (owner == null) {
                return;
            }

            owner.handleUiMessage(msg);
        }
    }

    private Handler mUiHandler = new UiHandler(this);
    /**
     * Field initializers run before the constructor body, so the thread already exists, not yet
     * started, when start() is called.
     */
    private HandlerThread mHandlerThread = new HandlerThread("background worker:" + getClass().getSimpleName());
    private BackgroundHandler mBackgroundHandler;

    public BaseWorker() {
        super();

        // 初始化 工作线程
        mHandlerThread.start();
        // getLooper waits for the started thread's looper, so the background handler is ready when
        // the constructor returns.
        mBackgroundHandler = new BackgroundHandler(this, mHandlerThread.getLooper());
    }

    /**
     * There is no restart: after destroy, background messages are no longer delivered, while UI
     * messages still are, and pending UI messages are not removed here.
     */
    protected void destroy() {
        if (mBackgroundHandler != null && mBackgroundHandler.getLooper() != null) {
            // quit() discards all pending background messages, delayed ones included, without
            // running them.
            mBackgroundHandler.getLooper().quit();
        }
    }

    protected Message obtainBackgroundMessage() {
        return mBackgroundHandler.obtainMessage();
    }

    protected Message obtainUiMessage() {
        return mUiHandler.obtainMessage();
    }

    protected void removeBackgroundMessages(int what) {
        mBackgroundHandler.removeMessages(what);
    }

    protected void removeUiMessages(int what) {
        mUiHandler.removeMessages(what);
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

    protected void sendEmptyUiMessage(int what) {
        mUiHandler.sendEmptyMessage(what);
    }

    protected void sendEmptyUiMessageDelayed(int what, long delayMillis) {
        mUiHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    protected void sendUiMessage(Message msg) {
        mUiHandler.sendMessage(msg);
    }

    protected void sendUiMessageDelayed(Message msg, long delayMillis) {
        mUiHandler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * Empty hooks: the first runs on the worker thread and the second on the main thread.
     */
    public void handleBackgroundMessage(Message msg) {
    }

    public void handleUiMessage(Message msg) {
    }

}
