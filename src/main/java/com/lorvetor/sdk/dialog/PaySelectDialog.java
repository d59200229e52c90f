/*
 * Presents a dialog with no title or bottom bar, showing two tappable payment options. It reports
 * the chosen one to a registered listener as an integer code and then dismisses on any click.
 */
package com.lorvetor.sdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lorvetor.sdk.util.ResourceIds;

/**
 *
 * 支付方式选择
 */
public class PaySelectDialog extends AbsDialog {

    private TextView mTvWeiXin, mTvAlipay;
    /**
     * Optional. When it is null, a tap still dismisses the dialog but no choice is reported.
     */
    private OnPayTypeSelectListener mOnPayTypeSelectListener;

    public PaySelectDialog(Activity activity) {
        super(activity);
        setTitleBarVisible(View.GONE);
        setBottomBarVisible(View.GONE);
    }

    @Override
    protected View createContentView() {
        View view = getLayoutInflater().inflate(ResourceIds.LayoutRes.dialogPaySelect, null);
        mTvWeiXin = (TextView)view.findViewById(ResourceIds.IdRes.tvWeixin);
        mTvAlipay = (TextView)view.findViewById(ResourceIds.IdRes.tvAlipay);
        mTvWeiXin.setOnClickListener(this);
        mTvAlipay.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Base click handling runs first. Every click ends in dismiss, including one on a view
        // that is neither option.
        super.onClick(v);
        if (mOnPayTypeSelectListener != null) {
            if (v == mTvWeiXin) {
                mOnPayTypeSelectListener.onPayTypeSelect(OnPayTypeSelectListener.PAY_WEIXIN);
            } else if (v == mTvAlipay) {
                mOnPayTypeSelectListener.onPayTypeSelect(OnPayTypeSelectListener.PAY_ALIPAY);
            }
        }
        dismiss();
    }

    public void setOnPayTypeSelectListener(OnPayTypeSelectListener onPayTypeSelectListener) {
        mOnPayTypeSelectListener = onPayTypeSelectListener;
    }

    /**
     * 支付类型选择回调
     */
    public interface OnPayTypeSelectListener {
        /**
         * Codes passed to onPayTypeSelect: 1 when the view bound to tvWeixin is tapped, 2 when the
         * one bound to tvAlipay is tapped.
         */
        int PAY_WEIXIN = 1;
        int PAY_ALIPAY = 2;
        void onPayTypeSelect(int payType);
    }
}
