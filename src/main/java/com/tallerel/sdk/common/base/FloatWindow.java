/*
 * A vertical floating panel with a title area above a content area that acts as a stack of
 * FloatFragment views. FloatFragmentManager pushes or pops fragments. The last child is always the
 * one displayed, and onFragmentShown is called after each change. Detaching from the window
 * removes all children and drops both containers, which tears the window down for good. Closing is
 * reported through the optional OnFloatWindowCloseListener, but only when notifyClose is called.
 */
package com.tallerel.sdk.common.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

public abstract class FloatWindow extends LinearLayout {
    /**
     * Holds at most one title view, because setTitleBar clears it before each add.
     */
    private ViewAnimator titleBar;
    /**
     * Children are kept in push order, so the last child is the top of the stack.
     */
    private ViewAnimator contentContainer;
    /**
     * Built with this window, so the manager reaches the content stack directly.
     */
    private final FloatFragmentManager fragmentManager = new FloatFragmentManager(this);
    private OnFloatWindowCloseListener closeListener;

    public FloatWindow(Context context, AttributeSet attrs) {
        super(context, attrs);

        titleBar = new ViewAnimator(context);
        // Every add path rejects children that are not FloatFragment with a RuntimeException; the
        // casts in popFragment and the manager depend on this.
        contentContainer = new ViewAnimator(context) {
            @Override
            public void addView(View child) {
                super.addView(child);
                if (!(child instanceof FloatFragment)) {
                    throw new RuntimeException("child must be FloatFragment");
                }
            }

            @Override
            protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {
                if (!(child instanceof FloatFragment)) {
                    throw new RuntimeException("child must be FloatFragment");
                }
                return super.addViewInLayout(child, index, params);
            }

            @Override
            public void addView(View child, int index) {
                super.addView(child, index);
                if (!(child instanceof FloatFragment)) {
                    throw new RuntimeException("child must be FloatFragment");
                }
            }

            @Override
            protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
                if (!(child instanceof FloatFragment)) {
                    throw new RuntimeException("child must be FloatFragment");
                }
                return super.addViewInLayout(child, index, params, preventRequestLayout);
            }

            @Override
            public void addView(View child, int index, ViewGroup.LayoutParams params) {
                super.addView(child, index, params);
                if (!(child instanceof FloatFragment)) {
                    throw new RuntimeException("child must be FloatFragment");
                }
            }

            @Override
            public void addView(View child, int width, int height) {
                super.addView(child, width, height);
                if (!(child instanceof FloatFragment)) {
                    throw new RuntimeException("child must be FloatFragment");
                }
            }

            @Override
            public void addView(View child, ViewGroup.LayoutParams params) {
                super.addView(child, params);
                if (!(child instanceof FloatFragment)) {
                    throw new RuntimeException("child must be FloatFragment");
                }
            }

        };

        LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        LayoutParams contentLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        setOrientation(VERTICAL);
        // The title is added first, so with vertical orientation it sits above the content, which
        // fills the remaining space.
        addView(titleBar, titleLayoutParams);
        addView(contentContainer, contentLayoutParams);
    }

    protected void popFragment(FloatFragment fragment) {
        contentContainer.removeView(fragment);
        // After removal the new top is the last child. When the stack is empty, the index is -1,
        // getChildAt returns null, and onFragmentShown receives null.
        int index = contentContainer.getChildCount() - 1;
        contentContainer.setDisplayedChild(index);
        onFragmentShown((FloatFragment) contentContainer.getChildAt(index));
    }

    protected void pushFragment(FloatFragment fragment) {

        contentContainer.addView(fragment, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        // The pushed fragment is the last child and is displayed right away.
        contentContainer.setDisplayedChild(contentContainer.getChildCount() - 1);
        onFragmentShown(fragment);
    }

    public FloatFragmentManager getFloatFragmentManager() {
        return fragmentManager;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After this both fields are null, so setTitleBar, the background setters and the
        // manager's push and pop throw NullPointerException if called later.
        contentContainer.removeAllViews();
        titleBar.removeAllViews();
        contentContainer = null;
        titleBar = null;
    }

    protected void setContentLayoutBackgroundColor(int color) {
        contentContainer.setBackgroundColor(color);
    }

    protected void setContentLayoutBackgroundResource(int resid) {
        contentContainer.setBackgroundResource(resid);
    }

    public void setOnFloatWindowCloseListener(OnFloatWindowCloseListener listener) {
        this.closeListener = listener;
    }

    public void setTitleBar(View titleView) {
        titleBar.removeAllViews();
        titleBar.addView(titleView);
    }

    public void notifyClose() {
        if (closeListener != null) {
            // Nothing happens when no listener was set.
            closeListener.onClose(this);
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses this view's window token, so it acts on the window the panel is attached to.
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /**
     * fragment显示后回调，子类可覆写
     */
    protected void onFragmentShown(FloatFragment fragment) {

    }


    public interface OnFloatWindowCloseListener {
        void onClose(FloatWindow floatWindow);
    }

    public static final class FloatFragmentManager {
        FloatWindow window;

        FloatFragmentManager(FloatWindow window) {
            this.window = window;
        }

        public FloatFragmentManager addFragment(FloatFragment fragment) {
            window.pushFragment(fragment);
            return this;
        }

        public FloatFragmentManager popFragment() {

            // Popping an empty stack does nothing, and in every case the manager is returned for
            // chaining.
            int size = window.contentContainer.getChildCount();
            if (size > 0) {
                window.popFragment((FloatFragment) window.contentContainer.getChildAt(size - 1));
            }
            return this;
        }
    }

}
