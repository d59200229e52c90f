/*
 * Shows a message in a rounded, bordered box, copies that message to the clipboard and offers a
 * button that opens an app by package name. Views are found in the constructor. Backgrounds and
 * click handlers are set in onCreate. The window is centered and 40 dp narrower than the screen.
 */
package com.tallerel.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.DeviceInfo;
import com.tallerel.sdk.util.DrawableUtil;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.ui.widget.AlphaImageView;

public class WeChatDialog extends Dialog {
    private final View panel;
    private final View wechatButton;
    private final AlphaImageView closeButton;
    private final TextView messageView;

    public WeChatDialog(Context context) {
        super(context, ResourceIds.StyleIds.dialogTheme);
        setCanceledOnTouchOutside(true);
        setContentView(ResourceIds.LayoutIds.dialogWeChat);
        panel = findViewById(ResourceIds.ViewIds.panel);
        wechatButton = findViewById(ResourceIds.ViewIds.openWeChat);
        closeButton = (AlphaImageView) findViewById(ResourceIds.ViewIds.close);
        messageView = (TextView) findViewById(ResourceIds.ViewIds.weChatMessage);

        configureWindow();
    }

    /**
     * Every call copies the full message to the clipboard, whether or not it contains a link, and
     * returns this for chaining.
     */
    public WeChatDialog setMessage(String message) {
        if (messageView != null) {
            AppUtil.copyToClipboard(message);
            // Text before the link is highlighted in red
            int idx = message.indexOf("http");
            // The message is split at the first "http": if it starts at index 6, characters 0 to 5
            // go inside the red font tag and the rest follows unstyled. Both parts pass through
            // HTML parsing, so markup in the message takes effect; with no match the text is set
            // plainly.
            if (idx != -1) {
                String pre = message.substring(0, idx);
                String post = message.substring(idx);
                messageView.setText(Html.fromHtml(String.format("<font color='#FB4545'>%s</font>%s", pre, post)));
            } else {
                messageView.setText(message);
            }
        }
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        panel.setBackground(DrawableUtil.solidRoundRect(getContext().getResources().getColor(ResourceIds.ColorRes.panelBackground), (float) DeviceInfo.dpToPx(10)));

        // The message box gets a fill color with 10 dp corners and a 0.5 dp stroke in a separate
        // color.
        messageView.setBackground(DrawableUtil.createStrokedRoundRect(getContext().getResources().getColor(ResourceIds.ColorRes.messageBackground), DeviceInfo.dpToPx(10), DeviceInfo.dpToPx(0.5f), getContext().getResources().getColor(ResourceIds.ColorRes.messageStroke)));
        wechatButton.setBackground(DrawableUtil.solidRoundRect(getContext().getResources().getColor(ResourceIds.ColorRes.buttonBackground), (float) DeviceInfo.dpToPx(20)));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        wechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before launching the app. If the package is not installed, a toast
                // appears and the dialog stays open.
                if (DeviceInfo.isPackageInstalled("com.tencent.mm")) {
                    dismiss();
                    AppUtil.launchApp(getContext(), "com.tencent.mm");
                } else {
                    ToastUtil.show(ResourceIds.StringIds.weChatNotInstalled);
                }
            }
        });
    }

    private void configureWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Same sizing as MessageDialog2: screen width minus 40 dp, height wrapping the content.
        int width = getContext().getResources().getDisplayMetrics().widthPixels - DeviceInfo.dpToPx(40);
        params.width = width;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }
}
