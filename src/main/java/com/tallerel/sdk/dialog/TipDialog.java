/*
 * Shows a title and an HTML-formatted body given to the constructor, with the icon hidden. A close
 * button dismisses the dialog and touching outside cancels it. The text is bound to the views in
 * onCreate.
 */
package com.tallerel.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallerel.sdk.util.ResourceIds;

@Deprecated
public class TipDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private ImageView iconView;
    private ImageView closeButton;

    private TextView contentView;
    /**
     * Set once in the constructor; no method changes them later.
     */
    private final String title, content;

    public TipDialog(Context context, String title, String content) {
        super(context, ResourceIds.StyleIds.dialogTheme);
        setCanceledOnTouchOutside(true);
        setContentView(ResourceIds.LayoutIds.dialogTip);
        this.title = title;
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered with this listener.
        if (v == closeButton) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView = (TextView) findViewById(ResourceIds.ViewIds.title);
        iconView = (ImageView) findViewById(ResourceIds.ViewIds.icon);
        iconView.setVisibility(View.GONE);
        closeButton = (ImageView) findViewById(ResourceIds.ViewIds.close);
        closeButton.setOnClickListener(this);
        contentView = (TextView) findViewById(ResourceIds.ViewIds.content);

        titleView.setText("" + title);
        // The title is set as plain text, while the content is parsed as HTML markup.
        contentView.setText(Html.fromHtml("" + content));
    }
}
