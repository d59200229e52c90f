/*
 * Base for the app's activities. Each instance registers with ActivityHolder in onCreate and
 * unregisters in onDestroy. Subclasses supply their UI by overriding getContentView or
 * getLayoutResId. The class also forwards permission results to one optional callback and offers
 * toast and soft-keyboard helpers.
 */
package com.tallerel.framework.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.tallerel.framework.helper.ActivityHolder;
import com.tallerel.framework.utils.ToastUtil;

public abstract class BaseActivity extends FragmentActivity {

    private ActivityCompat.OnRequestPermissionsResultCallback mOnRequestPermissionsResultCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHolder.getInstance().add(this);
        // The view is checked first, so a subclass that overrides both methods gets its view and
        // its layout id is ignored; a layout id of 0 means no content is set at all.
        View contentView = getContentView();
        if (contentView != null) {
            setContentView(contentView);
        } else {
            int layoutId = getLayoutResId();
            if (layoutId != 0) {
                setContentView(layoutId);
            }
        }
        // The light status bar flag exists from API 23, so older versions skip it; setting it
        // replaces any other system UI flags on the decor view.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one callback is kept: a later setter call replaces it, and null turns forwarding
        // off.
        if (mOnRequestPermissionsResultCallback != null) {
            mOnRequestPermissionsResultCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 设置权限结果回调
     */
    public void setOnRequestPermissionsResultCallback(ActivityCompat.OnRequestPermissionsResultCallback requestPermissionsResultCallback) {
        mOnRequestPermissionsResultCallback = requestPermissionsResultCallback;
    }

    /**
     * 返回contentView
     */
    protected View getContentView() {
        return null;
    }

    /**
     * 返回内容布局id
     */
    protected int getLayoutResId() {
        return 0;
    }

    /**
     * 展示消息提示
     */
    protected void showToast(String toast) {
        ToastUtil.show(toast);
    }

    /**
     * 展示消息提示
     */
    protected void showToast(int toast) {
        ToastUtil.show(getResources().getString(toast));
    }

    /**
     * 隐藏软键盘
     */
    protected void hideSoftInput(Context context) {
        InputMethodManager manager = ((InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE));
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (this.getCurrentFocus() != null) {
            manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 打开软键盘
     */
    protected void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // This toggles rather than forces, so calling it while the keyboard is open closes it.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * 应用退出时的通知，默认不处理
     */
    public void notifyAppExiting() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        ActivityHolder.getInstance().remove(this);
    }
}
