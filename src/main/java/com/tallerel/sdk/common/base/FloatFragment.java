/*
 * Vertical linear layout used as a page inside a float window, holding the window reference and a
 * data bundle given at construction. Each instance starts its own background HandlerThread, whose
 * messages reach handleWorkerMessage. If setupActions adds any broadcast actions, a receiver is
 * registered on the application context and forwards to onReceiveBroadcast. On detach the receiver
 * is unregistered and the worker looper is quit, and both references are cleared so this happens
 * once.
 */
package com.tallerel.sdk.common.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.widget.LinearLayout;

import com.tallerel.framework.base.BaseBroadcastReceiver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FloatFragment extends LinearLayout {
    private final FloatWindow floatWindow;
    private BaseBroadcastReceiver receiver;

    /**
     * Runs on the worker looper and holds the fragment weakly, so a queued message does not keep a
     * discarded fragment alive. Messages that arrive after the fragment is collected are dropped.
     */
    private static class WorkerHandler extends Handler {
        private final WeakReference<FloatFragment> fragmentRef;

        WorkerHandler(FloatFragment fragment, Looper looper) {
            super(looper);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            FloatFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.handleWorkerMessage(msg);
            }
        }
    }

    /**
     * Same weak-reference pattern on the looper of the thread that creates it, forwarding to
     * handleUiMessage.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<FloatFragment> fragmentRef;

        public MessageHandler(FloatFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            FloatFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.handleUiMessage(msg);
            }
        }
    }

    private final HandlerThread workerThread;
    private final Bundle data;
    private final Context appContext;
    private WorkerHandler workerHandler;

    public FloatFragment(FloatWindow floatWindow, Bundle data) {
        super(floatWindow.getContext());

        new MessageHandler(this);

        this.floatWindow = floatWindow;
        this.data = data;

        appContext = getContext().getApplicationContext();

        setOrientation(VERTICAL);

        // The thread name includes the concrete subclass name. The thread is started before its
        // looper is read, because getLooper needs a started thread.
        workerThread = new HandlerThread("FloatFragment worker:" + getClass().getSimpleName());
        workerThread.start();

        workerHandler = new WorkerHandler(this, workerThread.getLooper());

        // This is called from the constructor, so overrides run before the subclass constructor
        // body and should only add action strings. The actions field is already set, because field
        // initializers run before this body.
        setupActions(actions);
        if (actions.size() > 0) {
            IntentFilter filter = new IntentFilter();
            for (String action : actions) {
                filter.addAction(action);
            }

            receiver = new BaseBroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    super.onReceive(context, intent);
                    onReceiveBroadcast(context, intent);
                }
            };
            // Registered on the application context rather than the view's context, and
            // unregistered in onDetachedFromWindow.
            appContext.registerReceiver(receiver, filter);
        }
    }

    private final ArrayList<String> actions = new ArrayList<String>();

    public Bundle getData() {
        return data;
    }

    public FloatWindow.FloatFragmentManager getFloatFragmentManager() {
        return floatWindow.getFloatFragmentManager();
    }

    public FloatWindow getFloatWindow() {
        return floatWindow;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (receiver != null) {
            appContext.unregisterReceiver(receiver);
            receiver = null;
        }

        // Quitting the looper drops pending worker messages. Clearing the handler stops a second
        // detach from quitting again.
        if (workerHandler != null && workerHandler.getLooper() != null) {
            workerHandler.getLooper().quit();
            workerHandler = null;
        }
    }

    public void onReceiveBroadcast(Context context, Intent intent) {

    }

    /**
     * Default no-op, called on the worker thread, not the UI thread.
     */
    public void handleWorkerMessage(Message msg) {

    }

    public void handleUiMessage(Message msg) {

    }

    public void setupActions(ArrayList<String> actions) {

    }
}
