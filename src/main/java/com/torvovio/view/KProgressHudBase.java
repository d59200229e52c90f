/*
 * Builds a loading dialog: a rounded BackgroundLayout holding an optional indicator view above a
 * white label, on a transparent, centred window. The outer class creates the HudDialog in its
 * constructor and its chained setters adjust it. onCreate reads indicator and labelText when it
 * builds the layout, so setStyle and any label must be set before the dialog is first shown.
 */
package com.torvovio.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 加载框：圆角背景（BackgroundLayout）上显示转圈图标（SpinnerView）和文字
 */
public class KProgressHudBase {

    public Context context;
    public boolean finished;
    public HudDialog progressDialog;

    public KProgressHudBase(Context context) {
        this.context = context;
        progressDialog = new HudDialog(context);
    }

    /**
     * Only SPIN_INDETERMINATE sets an indicator; without a call to setStyle the dialog shows no
     * spinner.
     */
    public KProgressHudBase setStyle(LoadingStyle style) {
        if (style == LoadingStyle.SPIN_INDETERMINATE) {
            progressDialog.indicator = new SpinnerView(context);
        }
        return this;
    }

    public KProgressHudBase setCancellable(boolean cancellable) {
        progressDialog.setCancelable(cancellable);
        return this;
    }

    public class HudDialog extends Dialog {

        public String labelText;
        public TextView labelView;
        public View indicator;

        public HudDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Requested before setContentView below, as a window feature must be requested before
            // content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);

            BackgroundLayout background = new BackgroundLayout(getContext());
            // Sizes are given in dp and converted: a 10 dp corner radius, 16 dp padding, a 40×40
            // dp indicator, and half the padding, 8 dp, above the label.
            background.cornerRadius = DensityUtils.dpToPx(10, getContext());
            background.initBackground();
            background.setOrientation(LinearLayout.VERTICAL);
            background.setGravity(Gravity.CENTER);
            int padding = DensityUtils.dpToPx(16, getContext());
            background.setPadding(padding, padding, padding, padding);
            if (indicator != null) {
                background.addView(indicator, DensityUtils.dpToPx(40, getContext()), DensityUtils.dpToPx(40, getContext()));
            }
            labelView = new TextView(getContext());
            labelView.setTextColor(Color.WHITE);
            labelView.setPadding(0, padding / 2, 0, 0);
            labelView.setText(labelText);
            // A null labelText sets the label to GONE, so it takes no space under the indicator.
            labelView.setVisibility(labelText == null ? View.GONE : View.VISIBLE);
            background.addView(labelView);
            setContentView(background);
        }
    }
}
