/*
 * Gives a presenter two message queues: one on the main looper, and one on a HandlerThread that is
 * made the first time any background helper runs. Subclasses obtain and send messages through the
 * protected helpers and override handleBackgroundMessage or handleUiMessage to act on them. The
 * worker thread and its handler are shared state guarded by the instance lock, so a presenter has
 * at most one worker at a time. onDestroy clears pending UI messages and stops the worker.
 */
package com.tallerel.framework.base;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * Presenter with a worker thread: background messages run handleBackgroundMessage on that thread,
 * ui messages run handleUiMessage on the main thread. The worker thread starts on first use and
 * ends in onDestroy.
 */
public abstract class BaseWorkerPresenter<V> extends BasePresenter<V> {

    private HandlerThread mWorkerThread;
    private Handler mBackgroundHandler;
    /**
     * Bound to the main looper at construction, so handleUiMessage runs on the UI thread whichever
     * thread sent the message.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleUiMessage(msg);
        }
    };

    public BaseWorkerPresenter() {
        super();
    }

    public BaseWorkerPresenter(V view) {
        super(view);
    }

    private synchronized Handler getBackgroundHandler() {
        if (mBackgroundHandler == null) {
            // Named after the concrete subclass so its thread can be told apart; getLooper below
            // waits until the started thread has prepared its looper.
            mWorkerThread = new HandlerThread(getClass().getSimpleName());
            mWorkerThread.start();
            mBackgroundHandler = new Handler(mWorkerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    handleBackgroundMessage(msg);
                }
            };
        }
        return mBackgroundHandler;
    }

    /**
     * Runs on the worker thread, so it must not touch views; hand results back with sendUiMessage.
     */
    protected void handleBackgroundMessage(Message msg) {
    }

    protected void handleUiMessage(Message msg) {
    }

    protected Message obtainBackgroundMessage() {
        return getBackgroundHandler().obtainMessage();
    }

    protected Message obtainUiMessage() {
        return mUiHandler.obtainMessage();
    }

    protected void sendBackgroundMessage(Message msg) {
        getBackgroundHandler().sendMessage(msg);
    }

    protected void sendUiMessage(Message msg) {
        mUiHandler.sendMessage(msg);
    }

    protected void sendUiMessageDelayed(Message msg, long delayMillis) {
        mUiHandler.sendMessageDelayed(msg, delayMillis);
    }

    protected void sendEmptyBackgroundMessage(int what) {
        getBackgroundHandler().sendEmptyMessage(what);
    }

    protected void sendEmptyBackgroundMessageDelayed(int what, long delayMillis) {
        getBackgroundHandler().sendEmptyMessageDelayed(what, delayMillis);
    }

    protected void sendEmptyUiMessage(int what) {
        mUiHandler.sendEmptyMessage(what);
    }

    protected void sendEmptyUiMessageDelayed(int what, long delayMillis) {
        mUiHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    /**
     * Like every background helper, this starts the worker thread if none is running.
     */
    protected void removeBackgroundMessages(int what) {
        getBackgroundHandler().removeMessages(what);
    }

    protected void removeUiMessages(int what) {
        mUiHandler.removeMessages(what);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mUiHandler.removeCallbacksAndMessages(null);
        synchronized (this) {
            if (mWorkerThread != null) {
                // quit drops messages still queued; clearing both fields lets a later background
                // call start a fresh thread.
                mWorkerThread.quit();
                mWorkerThread = null;
                mBackgroundHandler = null;
            }
        }
    }
}
