/*
 * Shows a single-button message dialog: the base class's cancel button, labeled with the confirm
 * string, closes it, and the content layout gets a fixed message.
 */
package com.tallerel.sdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tallerel.sdk.util.ResourceIds.LayoutIds;
import com.tallerel.sdk.util.ResourceIds.StringIds;
import com.tallerel.sdk.util.ResourceIds.ViewIds;

public class SimpleCancelDialog extends BaseDialog {
    private TextView messageView;

    public SimpleCancelDialog(Context context) {
        super(context);
        setCancelBtnText(context.getString(StringIds.confirm));
    }

    @Override
    protected View createContentView() {
        return View.inflate(mContext, LayoutIds.dialogSimpleMessage, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, since it adds the inflated content that holds the message
        // view.
        super.onCreate(savedInstanceState);
        messageView = findViewById(ViewIds.message);
        messageView.setText(mContext.getString(StringIds.simpleMessage));
    }
}
