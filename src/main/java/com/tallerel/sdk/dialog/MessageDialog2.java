/*
 * Shows one message in a rounded panel with a close button, centered and 40 dp narrower than the
 * screen, and cancels on touch outside. Views are found in the constructor, so setMessage works
 * before or after show and can be chained.
 */
package com.tallerel.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tallerel.sdk.util.DeviceInfo;
import com.tallerel.sdk.util.DrawableUtil;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.ui.widget.AlphaImageView;

public class MessageDialog2 extends Dialog {
    private final View panel;
    private final AlphaImageView closeButton;
    private final TextView messageView;

    public MessageDialog2(Context context) {
        super(context, ResourceIds.StyleIds.dialogTheme);
        setCanceledOnTouchOutside(true);
        setContentView(ResourceIds.LayoutIds.dialogMessage);
        panel = findViewById(ResourceIds.ViewIds.panel);
        closeButton = (AlphaImageView) findViewById(ResourceIds.ViewIds.close);
        messageView = (TextView) findViewById(ResourceIds.ViewIds.messageText);

        configureWindow();
    }

    public MessageDialog2 setMessage(String message) {
        // findViewById gives null when the layout lacks the id; the guard then skips setting the
        // text.
        if (messageView != null) {
            messageView.setText(message);
        }
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The panel gets a solid panel-color background with 10 dp corner radius.
        panel.setBackground(DrawableUtil.solidRoundRect(getContext().getResources().getColor(ResourceIds.ColorRes.panelBackground), (float) DeviceInfo.dpToPx(10)));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void configureWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Example: on a 1080 px wide screen where dpToPx(40) is 120 px, the window is 960 px wide.
        int width = getContext().getResources().getDisplayMetrics().widthPixels - DeviceInfo.dpToPx(40);
        params.width = width;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }
}
