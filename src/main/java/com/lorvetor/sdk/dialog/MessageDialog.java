/*
 * Dialog showing a single text message; createContentView binds the text view that setMessage and
 * setTextGravity change.
 */
package com.lorvetor.sdk.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorvetor.sdk.util.ResourceIds;

/**
 * 显示一段文字消息的对话框
 */
public class MessageDialog extends AbsDialog {
    private TextView mTvMessage;

    public MessageDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = getLayoutInflater();
        View contentView = inflater.inflate(ResourceIds.LayoutRes.commonDialogText, null);
        mTvMessage = (TextView) contentView.findViewById(ResourceIds.IdRes.tvDialogMessage);
        return contentView;
    }

    /**
     * Requires createContentView to have run, since mTvMessage is only assigned there.
     */
    public void setMessage(String message) {
        mTvMessage.setText(message);
    }

    public void setTextGravity(int gravity) {
        mTvMessage.setGravity(gravity);
    }
}
