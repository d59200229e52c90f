/*
 * Shows a guide dialog with a title, HTML content and a copyable text, closable by its close
 * button or a touch outside. Tapping the action button copies the text to the clipboard, reports
 * by toast whether the target app is installed, and launches it if so. The OpenedListener is
 * notified either way.
 */
package com.tallerel.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.DeviceInfo;
import com.tallerel.sdk.util.ResourceIds.LayoutIds;
import com.tallerel.sdk.util.ResourceIds.StringIds;
import com.tallerel.sdk.util.ResourceIds.StyleIds;
import com.tallerel.sdk.util.ResourceIds.ViewIds;

public class WechatGuideDialog extends Dialog implements View.OnClickListener {
    private final String title;
    private final String htmlContent;
    private final String copyText;
    private TextView titleView;
    private ImageView hiddenIcon;
    private ImageView closeButton;
    private TextView contentView;
    private TextView tipView;
    private TextView wechatButton;
    private OpenedListener listener;

    public WechatGuideDialog(Context context, String title, String htmlContent, String copyText) {
        super(context, StyleIds.dialogTheme);
        // setContentView runs in the constructor, but the views are looked up in onCreate, which
        // runs on the first show.
        setCanceledOnTouchOutside(true);
        setContentView(LayoutIds.dialogWechatGuide);
        this.title = title;
        this.htmlContent = htmlContent;
        this.copyText = copyText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        titleView = findViewById(ViewIds.title);
        hiddenIcon = findViewById(ViewIds.icon);
        // The icon in the layout is always hidden for this dialog.
        hiddenIcon.setVisibility(View.GONE);
        closeButton = findViewById(ViewIds.closeButton);
        closeButton.setOnClickListener(this);
        contentView = findViewById(ViewIds.content);
        tipView = findViewById(ViewIds.tip);
        wechatButton = findViewById(ViewIds.wechatButton);
        wechatButton.setOnClickListener(this);

        titleView.setText("" + title);
        contentView.setText(Html.fromHtml("" + htmlContent));
        tipView.setText("" + copyText);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference, so only the two registered views are handled.
        if (v == closeButton) {
            dismiss();
        } else if (v == wechatButton) {
            // With empty or null copy text the button does nothing, not even the listener call.
            if (!TextUtils.isEmpty(copyText)) {
                AppUtil.copyToClipboard(copyText);
                boolean isInstalled = DeviceInfo.isPackageInstalled("com.tencent.mm");
                // A long toast picks its message from the install check: the opening text when
                // installed, the not-installed text otherwise.
                Toast.makeText(getContext(), getContext().getString(isInstalled ? StringIds.wechatOpening : StringIds.wechatNotInstalled), Toast.LENGTH_LONG).show();
                if (isInstalled) {
                    AppUtil.launchApp(getContext(), "com.tencent.mm");
                }
                // Called after the launch attempt whether or not the app was installed.
                if (listener != null) {
                    listener.onOpened();
                }
            }
        }
    }

    public void setOpenedListener(OpenedListener listener) {
        this.listener = listener;
    }

    public interface OpenedListener {
        void onOpened();
    }
}
