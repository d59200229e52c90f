/*
 * Non-cancellable progress dialog built on KProgressHudBase with a chosen loading style. show and
 * dismiss update the finished flag and act on the base's dialog only when its showing state calls
 * for it.
 */
package com.torvovio.view;

import android.content.Context;
import android.view.View;

public class ProgressHud extends KProgressHudBase {


    public ProgressHud(Context context, LoadingStyle style) {
        super(context);
        setStyle(style).setCancellable(false);
    }

    /**
     * Dismiss the dialog
     */
    public void dismiss() {
        // finished is set even when the dialog was never shown.
        finished = true;
        if (context != null) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    public void setMessage(String message) {
        // The text is stored in labelText even when no label view exists yet; an existing label is
        // updated and made visible at once.
        progressDialog.labelText = message;
        if (progressDialog.labelView != null) {
            progressDialog.labelView.setText(message);
            progressDialog.labelView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public KProgressHudBase show() {
        // Repeated calls while showing do nothing, and this is returned for chaining.
        if (!isShowing()) {
            finished = false;
            progressDialog.show();
        }
        return this;
    }


}
