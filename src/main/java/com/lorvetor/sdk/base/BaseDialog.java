/*
 * Dialog base that keeps the owning Activity and a UI-thread Handler, so subclasses can send
 * messages to handleUiMessage and show or hide the soft keyboard. Pending UI messages are cleared
 * when the dialog is detached from its window. handleBackgroundMessage is an empty hook that
 * BackgroundDialog's worker thread calls.
 */
package com.lorvetor.sdk.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

import java.lang.ref.WeakReference;

/**
 * 基础Dialog
 */
public class BaseDialog extends Dialog {

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * dialog, so the dialog must be built on a thread that has a looper.
     */
    private static class UiHandler extends Handler {
        private final WeakReference<BaseDialog> ownerRef;

        public UiHandler(BaseDialog dialog) {
            ownerRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseDialog owner = ownerRef.get();
            if (owner == null) {
                return;
            }

            owner.handleUiMessage(msg);
        }
    }

    private Handler mUiHandler = new UiHandler(this);
    protected Activity mActivity;

    public BaseDialog(Activity mActivity) {
        this(mActivity, 0);
    }

    public BaseDialog(Activity mActivity, int themeResId) {
        super(mActivity, themeResId);
        this.mActivity = mActivity;
    }

    /**
     * Both hooks are empty by default; subclasses override the ones they need.
     */
    public void handleBackgroundMessage(Message msg) {
    }

    public void handleUiMessage(Message msg) {
    }


    /**
     * 隐藏软键盘
     */
    protected void hideSoftInput() {
        // 隐藏键盘
        InputMethodManager manager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token, so nothing is hidden.
        if (getCurrentFocus() != null) {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected Message obtainUiMessage() {
        return mUiHandler.obtainMessage();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing with a null token clears every pending message and callback on this handler, so
        // delayed UI messages never fire after the dialog is gone.
        mUiHandler.removeCallbacksAndMessages(null);
    }

    protected void removeUiMessages(int what) {
        mUiHandler.removeMessages(what);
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



    protected void showSoftInput() {
        // 弹出键盘
        InputMethodManager manager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state rather than showing it for a given view, so
        // calling this while the keyboard is open hides it.
        manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }


}
