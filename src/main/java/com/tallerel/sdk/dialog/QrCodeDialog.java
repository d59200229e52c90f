/*
 * Shows a centered QR code dialog with an HTML message, a hint that displays a code to copy, and a
 * copy button. Views are found in the constructor, so the chained setters can be called before
 * show. setQrUrl only stores the URL, and the show listener passes it to ImageLoader on every
 * show, so the URL must be set before show to take effect. onCreate runs on first show and adds
 * the rounded backgrounds and the close and copy handlers.
 */
package com.tallerel.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.ui.widget.AlphaImageView;
import com.tallerel.sdk.ui.widget.AlphaTextView;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.DeviceInfo;
import com.tallerel.sdk.util.DrawableUtil;
import com.tallerel.sdk.util.ImageLoader;
import com.tallerel.sdk.util.ResourceIds.ColorRes;
import com.tallerel.sdk.util.ResourceIds.DrawableIds;
import com.tallerel.sdk.util.ResourceIds.LayoutIds;
import com.tallerel.sdk.util.ResourceIds.StringIds;
import com.tallerel.sdk.util.ResourceIds.StyleIds;
import com.tallerel.sdk.util.ResourceIds.ViewIds;

public class QrCodeDialog extends Dialog {

    /**
     * Set by setCopyText and read when the copy button is tapped; null or empty leads to the
     * empty-text toast instead of a copy.
     */
    private String copyText;
    private String qrUrl;
    private ImageLoader imageLoader;

    private View container;
    private AlphaImageView closeButton;
    private TextView titleText;
    private TextView hintText;
    private AlphaTextView copyButton;
    private ImageView qrImage;

    public QrCodeDialog(Context context) {
        super(context, StyleIds.dialogStyle);
        setCanceledOnTouchOutside(true);
        setContentView(LayoutIds.qrCodeDialog);
        container = findViewById(ViewIds.dialogContainer);
        closeButton = (AlphaImageView) findViewById(ViewIds.closeButton);
        qrImage = (ImageView) findViewById(ViewIds.qrImage);
        titleText = (TextView) findViewById(ViewIds.messageText);
        hintText = (TextView) findViewById(ViewIds.copyHintText);
        copyButton = (AlphaTextView) findViewById(ViewIds.copyButton);
        setupWindow();
        // The QR image is loaded each time the dialog is shown
        setOnShowListener(new OnShowListener() {
            public void onShow(DialogInterface dialogInterface) {
                // The loader is created lazily on the first show and reused on every later show.
                if (imageLoader == null) {
                    imageLoader = new ImageLoader();
                }
                // The same default drawable is passed in both drawable slots while the image for
                // qrUrl loads.
                imageLoader.display(qrImage, DrawableIds.qrCodeDefault, DrawableIds.qrCodeDefault, qrUrl);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container.setBackground(DrawableUtil.solidRoundRect(getContext().getResources().getColor(ColorRes.dialogBackground), DeviceInfo.dpToPx(5)));
        copyButton.setBackground(DrawableUtil.solidRoundRect(getContext().getResources().getColor(ColorRes.buttonBackground), DeviceInfo.dpToPx(5)));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies only non-empty text; in both branches a toast reports the outcome.
                if (!TextUtils.isEmpty(copyText)) {
                    AppUtil.copyToClipboard(copyText);
                    ToastUtil.show(getContext().getString(StringIds.copySuccess));
                } else {
                    ToastUtil.show(getContext().getString(StringIds.copyTextEmpty));
                }
            }
        });
    }

    public QrCodeDialog setMessage(String str) {
        // Html.fromHtml is applied only to non-empty text; null or empty text is set as it is.
        titleText.setText(!TextUtils.isEmpty(str) ? Html.fromHtml(str) : str);
        return this;
    }

    public QrCodeDialog setQrUrl(String url) {
        this.qrUrl = url;
        return this;
    }

    public QrCodeDialog setCopyText(String text) {
        this.copyText = text;
        // The hint is the lead string, then the label, then the copy text wrapped in a font tag,
        // e.g. text "AB12" ends the hint with <font color='#FC9C37'>AB12</font>.
        hintText.setText(Html.fromHtml(String.format(
                "%s%s<font color='#FC9C37'>%s</font>",
                getContext().getString(StringIds.copyHintLead), getContext().getString(StringIds.copyHintLabel), text
        )));
        return this;
    }

    /**
     * Called from the constructor; it gives the window a width of 280dp, a height that wraps the
     * content, and centered gravity.
     */
    private void setupWindow() {
        Window w = getWindow();
        android.view.WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = DeviceInfo.dpToPx(280);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        w.setAttributes(lp);
    }
}
