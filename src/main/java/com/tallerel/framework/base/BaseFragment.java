/*
 * Fragment base that inflates the layout id a subclass returns from getLayoutResId, and adds
 * helpers for toasts through ToastUtil and for hiding the keyboard.
 */
package com.tallerel.framework.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.tallerel.framework.utils.ToastUtil;

public abstract class BaseFragment extends Fragment {

    /**
     * 返回内容布局id，0 表示没有布局
     */
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutResId();
        if (layoutId != 0) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            return inflater.inflate(layoutId, container, false);
        }
        // An id of 0 falls back to Fragment's own onCreateView, which gives null unless a layout
        // was passed to the Fragment constructor.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected void showToast(String toast) {
        ToastUtil.show(toast);
    }

    protected void showToast(int toast) {
        // The id is resolved through getResources, which works only while the fragment is
        // attached.
        ToastUtil.show(getResources().getString(toast));
    }

    /**
     * 隐藏软键盘
     */
    protected void hideSoftInput(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to pass, so the keyboard is left as is.
        if (activity.getCurrentFocus() != null) {
            manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
