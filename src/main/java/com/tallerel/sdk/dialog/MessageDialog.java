/*
 * Shows one block of message text inside the BaseDialog frame, with the cancel button label taken
 * from resources. The message, the HTML flag and the gravity sit in fields and are applied only in
 * onCreate, which runs when the dialog is first shown, so setHtml and setGravity must be called
 * before that to take effect.
 */
package com.tallerel.sdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.tallerel.sdk.util.ResourceIds;

/**
 * 消息弹框
 * 仅显示提示的说明文字
 */
public class MessageDialog extends BaseDialog {
    private String message;
    private TextView messageView;
    private boolean html;
    /**
     * Centered unless setGravity is called before the first show.
     */
    private int gravity = Gravity.CENTER;

    public MessageDialog(Context context,String msg) {
        super(context);
        message = msg;
        setCancelBtnText(context.getString(ResourceIds.StringIds.cancelButtonText));
    }

    public void setGravity(int g) {
        gravity = g;
    }

    @Override
    protected View createContentView() {
        return View.inflate(mContext, ResourceIds.LayoutIds.messageDialog, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageView = findViewById(ResourceIds.ViewIds.messageView);
        // A null or empty message leaves whatever text the inflated layout already has.
        if (!TextUtils.isEmpty(message)) {
            if (html) {
                // With the HTML flag set, the message is parsed as HTML markup instead of shown
                // literally.
                messageView.setText(Html.fromHtml(message));
            } else {
                messageView.setText(message);
            }
        }
        messageView.setGravity(gravity);
    }

    public void setHtml(boolean html) {
        this.html = html;
    }
}
