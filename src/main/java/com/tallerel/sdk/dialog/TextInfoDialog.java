/*
 * Shows a titled piece of text in the BaseDialog frame, with the confirm button relabeled as a
 * copy button. The title is a resource prefix followed by the label. Tapping the button copies the
 * whole text to the clipboard and shows a tip.
 */
package com.tallerel.sdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.ResourceIds;

public class TextInfoDialog extends BaseDialog {
    private final String text;
    private final String label;
    private TextView titleView, contentView;
    private Button confirmButton;

    public TextInfoDialog(Context context, String label, String content) {
        super(context);
        this.label = label;
        this.text = content;
        setConfirmBtnText(context.getString(ResourceIds.StringIds.copyButtonText));
    }

    @Override
    protected View createContentView() {
        return View.inflate(mContext, ResourceIds.LayoutIds.textInfoDialog, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView = findViewById(ResourceIds.ViewIds.titleView);
        contentView = findViewById(ResourceIds.ViewIds.contentView);
        confirmButton = findViewById(ResourceIds.ViewIds.confirmButton);
        // A null or empty label leaves the layout's own title text untouched.
        if (!TextUtils.isEmpty(label)) {
            titleView.setText(getContext().getString(ResourceIds.StringIds.titlePrefix) + label);
        }
        // The copy listener is attached only when there is text, so an empty text gets no copy
        // action from this class.
        if (!TextUtils.isEmpty(text)) {
            contentView.setText(text);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtil.copyToClipboard(text);
                    ToastUtil.show(ResourceIds.StringIds.copiedTip);
                }
            });
        }
    }
}
