/*
 * The host must call onCreate and onDestroy as a pair, as BaseMvpActivity and BaseMvpFragment do,
 * so the receiver registered in onCreate is unregistered again. Subclasses only fill setupActions
 * and handleBroadcast; the base class owns the receiver. runOnUiThread lets work finished on other
 * threads update the view on the main thread.
 */
package com.tallerel.framework.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.tallerel.framework.FwManager;
import com.tallerel.framework.utils.BroadcastUtil;
import com.tallerel.framework.utils.ToastUtil;

import java.util.ArrayList;

/**
 * Presenter base: holds the view, and between onCreate and onDestroy listens for the in-app
 * broadcasts that setupActions names, handing each one to handleBroadcast.
 */
public abstract class BasePresenter<V> {
    protected V mView;
    protected Context mContext;

    private BaseBroadcastReceiver mReceiver;

    public BasePresenter() {
        // The no-argument constructor leaves mView null.
        this(null);
    }

    public BasePresenter(V view) {
        mView = view;
        // mContext comes from FwManager and not from the view.
        mContext = FwManager.getContext();
    }

    public void onCreate() {
        ArrayList<String> actions = new ArrayList<String>();
        setupActions(actions);
        // The null check means a second onCreate registers nothing new. An empty action list
        // registers no receiver, and onDestroy then has nothing to undo.
        if (mReceiver == null && !actions.isEmpty()) {
            IntentFilter filter = new IntentFilter();
            for (String action : actions) {
                filter.addAction(action);
            }
            // The anonymous receiver keeps the base logging by calling super before it hands the
            // intent to handleBroadcast.
            mReceiver = new BaseBroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    super.onReceive(context, intent);
                    handleBroadcast(context, intent);
                }
            };
            BroadcastUtil.registerReceiver(mReceiver, filter);
        }
    }

    public void onDestroy() {
        if (mReceiver != null) {
            BroadcastUtil.unregisterReceiver(mReceiver);
            // Clearing the field lets a later onCreate register a receiver again.
            mReceiver = null;
        }
    }

    /**
     * 界面回到前台时调用，默认不处理
     */
    public void onResume() {
    }

    /**
     * 界面收到 onActivityResult 时调用，默认不处理
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 添加需要监听的应用内广播
     */
    protected void setupActions(ArrayList<String> actions) {
    }

    /**
     * 处理监听到的广播
     */
    protected void handleBroadcast(Context context, Intent intent) {
    }

    protected void showToast(String toast) {
        ToastUtil.show(toast);
    }

    protected void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this method returns. On any other
        // thread it is queued on a main-looper Handler and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
