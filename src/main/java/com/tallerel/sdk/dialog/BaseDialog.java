/*
 * Provides a centered dialog shell whose title, content and up to two buttons are configured
 * through setters and applied when the dialog is created. onCreate calls initView, which sets the
 * base layout and sizes the window. It then shows the title only when non-empty, inserts the
 * content from createContentView or else the custom view, and makes each button visible when it
 * has text. Subclasses supply content by overriding createContentView; setters need to run before
 * the first show to take effect.
 */
package com.tallerel.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallerel.sdk.util.ResourceIds.LayoutIds;
import com.tallerel.sdk.util.ResourceIds.StyleIds;
import com.tallerel.sdk.util.ResourceIds.ViewIds;

/**
 * 对话框基础类
 */
public class BaseDialog extends Dialog {
    protected Context mContext;
    /**
     * Window parameters captured by setAttributes; null until then, which makes setWindowSize a
     * no-op before the dialog is created.
     */
    protected WindowManager.LayoutParams mLp;
    protected Window mDialogWindow;
    protected Bundle mData;
    private String mTitle;
    private RelativeLayout mLayoutTitle;
    private TextView mTvTitle;
    /**
     * Zero by default, which leaves the layout's own text size in place.
     */
    private float mBtnTextSize;
    private Button mBtnConfirm;
    private Button mBtnCancel;
    private String mBtnConfirmText;
    private String mBtnCancelText;
    private LinearLayout mLayoutBottomBtn;
    private int mTitleGravity = Gravity.CENTER; // 标题内容文字居中
    private View.OnClickListener mCancelListener;// 取消按钮监听器
    private View.OnClickListener mConfirmListener;// 确认按钮监听器
    private View mCustomView; // 自定义视图
    /**
     * Both auto-dismiss flags default to true, so a button tap closes the dialog unless a caller
     * turns this off.
     */
    private boolean mConfirmAutoDismiss = true; // 点击 确定后是否dismiss
    private boolean mCancelAutoDismiss = true; // 点击取消后是否dismiss

    public BaseDialog(Context context) {
        super(context, StyleIds.dialogTheme);
        mContext = context;
    }

    /**
     * Reads every configuration field, so it reflects only values set before onCreate; later
     * setter calls do not update the views.
     */
    private void initView() {
        setContentView(LayoutIds.dialogBase);
        setAttributes();
        mLayoutTitle = findViewById(ViewIds.titleLayout);
        mTvTitle = findViewById(ViewIds.title);
        mBtnConfirm = findViewById(ViewIds.confirmButton);
        mBtnCancel = findViewById(ViewIds.cancelButton);
        mLayoutBottomBtn = findViewById(ViewIds.bottomButtonLayout);
        LinearLayout linearLayout = findViewById(ViewIds.contentLayout);

        if (!TextUtils.isEmpty(mTitle)) {
            mLayoutTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(mTitle);
            mTvTitle.setGravity(mTitleGravity);
        } else {
            mLayoutTitle.setVisibility(View.GONE);
        }
        // Sizes of 1 or below are ignored; for example 16 sets both buttons to 16 dip.
        if (mBtnTextSize > 1) {
            mBtnConfirm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mBtnTextSize);
            mBtnCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mBtnTextSize);
        }

        // The subclass view wins; the custom view is added only when createContentView returns
        // null.
        View contentView = createContentView();
        if (contentView != null) {
            linearLayout.addView(contentView);
        } else if (mCustomView != null) {
            linearLayout.addView(mCustomView);
        }
        // 取消按钮
        if (!TextUtils.isEmpty(mBtnCancelText)) {
            // Visibility is only ever turned on here, so buttons without text keep whatever
            // visibility the layout gives them.
            mLayoutBottomBtn.setVisibility(View.VISIBLE);
            mBtnCancel.setVisibility(View.VISIBLE);
            mBtnCancel.setText(mBtnCancelText);
            mBtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissal happens before the listener runs, so the listener is called on an
                    // already dismissed dialog.
                    if (mCancelAutoDismiss) {
                        dismiss();
                    }
                    if (mCancelListener != null) {
                        mCancelListener.onClick(v);
                    }
                }
            });
        }
        // 确定按钮
        if (!TextUtils.isEmpty(mBtnConfirmText)) {
            mLayoutBottomBtn.setVisibility(View.VISIBLE);
            mBtnConfirm.setVisibility(View.VISIBLE);
            mBtnConfirm.setText(mBtnConfirmText);
            mBtnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mConfirmAutoDismiss) {
                        dismiss();
                    }
                    if (mConfirmListener != null) {
                        mConfirmListener.onClick(v);
                    }
                }
            });
        }
    }

    /**
     * 创建contentView
     */
    protected View createContentView() {
        throw null;
    }

    public Bundle getData() {
        return mData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * 设置窗口属性
     */
    public void setAttributes() {
        mDialogWindow = getWindow();
        mLp = mDialogWindow.getAttributes(); // 获取对话框当前的参数值
        DisplayMetrics windowDm = mContext.getResources().getDisplayMetrics();
        int widthPixels = windowDm.widthPixels;
        // 屏幕短的一边是宽，并且占屏幕多宽
        double widthPixelsScale = widthPixels < windowDm.heightPixels ? 0.8 : 0.5;
        mLp.width = (int) (widthPixels * widthPixelsScale);
        mLp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mLp.gravity = Gravity.CENTER;
        mDialogWindow.setAttributes(mLp);
    }

    /**
     * 设置按钮文字大小
     */
    public void setBtnTextSize(float btnTextSize) {
        mBtnTextSize = btnTextSize;
    }

    /**
     * 弹窗2个按钮时，点击取消事件后是否消失，默认true
     */
    public void setCancelAutoDismiss(boolean cancelAutoDismiss) {
        mCancelAutoDismiss = cancelAutoDismiss;
    }

    /**
     * 设置取消按钮内容
     */
    public void setCancelBtnText(String cancelText) {
        mBtnCancelText = cancelText;
    }

    /**
     * 设置取消按钮内容及监听器
     */
    public void setCancelClickListener(String cancelText, View.OnClickListener listener) {
        // The text decides whether the button appears; a listener given with empty text is never
        // attached.
        mCancelListener = listener;
        mBtnCancelText = cancelText;
    }

    /**
     * 弹窗2个按钮时，点击确定事件后是否消失，默认true
     */
    public void setConfirmAutoDismiss(boolean confirmAutoDismiss) {
        mConfirmAutoDismiss = confirmAutoDismiss;
    }

    /**
     * 设置确定按钮内容
     */
    public void setConfirmBtnText(String confirmText) {
        mBtnConfirmText = confirmText;
    }

    /**
     * 设置确定按钮内容及监听器
     */
    public void setConfirmClickListener(String confirmText, View.OnClickListener listener) {
        mBtnConfirmText = confirmText;
        mConfirmListener = listener;
    }

    /**
     * 设置自定义的contentView
     */
    public void setCustomView(View customView) {
        mCustomView = customView;
    }

    /**
     * 设置传递给dialog的data
     */
    public void setData(Bundle data) {
        mData = data;
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        // Overloads Dialog.setTitle for String arguments and only stores the text, which initView
        // places in the title bar of the layout instead of the window title.
        mTitle = title;
    }

    /**
     * 设置标题内容文字的对齐方式
     */
    public void setTitleGravity(int gravity) {
        mTitleGravity = gravity;
    }

    /**
     * 设置dialog的宽高，传入屏幕的百分比
     *
     * @param widthPercent  例如0.7代表占屏幕宽度的70%
     * @param heightPercent 例如0.5代表占屏幕高度的50%
     */
    public void setWindowSize(double widthPercent, double heightPercent) {
        // Does nothing until mLp exists, that is after onCreate; for example 0.7 and 0.5 on a
        // 1080x1920 screen give 756 × 960 px.
        if (mLp != null) {
            DisplayMetrics d = new DisplayMetrics();
            // Uses the application's display metrics, unlike setAttributes, which reads them from
            // mContext.
            d = mContext.getApplicationContext().getResources().getDisplayMetrics();
            int screenWidth = d.widthPixels;
            int screenHeight = d.heightPixels;
            mLp.width = (int) (screenWidth * widthPercent);
            mLp.height = (int) (screenHeight * heightPercent);
            getWindow().setAttributes(mLp);
        }
    }
}
