/*
 * Shows an amount in a centered, fixed-width dialog with an icon, a title, the amount line, a
 * subtitle, a confirm button and a close button. Both buttons only dismiss the dialog. The
 * constructor inflates the layout, looks up every view and sizes the window, so setAmount can be
 * chained before the dialog is shown. onCreate posts a runnable to the icon that reads the icon's
 * measured size and scales the text margins and the button from it. If the icon has no size, fixed
 * dp values are used instead, and dismiss cancels the runnable if it is still pending.
 */
package com.tallerel.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.LineHeightSpan;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallerel.sdk.util.DeviceInfo;
import com.tallerel.sdk.util.DrawableUtil;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.ui.widget.AlphaImageView;
import com.tallerel.sdk.ui.widget.AlphaTextView;

public class AmountDialog extends Dialog {
    private TextView title;
    private TextView amount;
    private TextView subtitle;

    private AlphaTextView confirmButton;
    private AlphaImageView closeButton;
    private ImageView icon;

    /**
     * Kept in a field so that dismiss can remove the same instance that onCreate posted to the
     * icon.
     */
    private Runnable layoutListener;
    public AmountDialog(Context context) {
        super(context, ResourceIds.StyleIds.dialogTheme);
        setCanceledOnTouchOutside(true);
        setContentView(ResourceIds.LayoutIds.dialogAmount);
        icon = (ImageView) findViewById(ResourceIds.ViewIds.amountIcon);
        title = (TextView) findViewById(ResourceIds.ViewIds.title);
        amount = (TextView) findViewById(ResourceIds.ViewIds.amount);
        subtitle = (TextView) findViewById(ResourceIds.ViewIds.subtitle);
        confirmButton = (AlphaTextView) findViewById(ResourceIds.ViewIds.confirm);
        closeButton = (AlphaImageView) findViewById(ResourceIds.ViewIds.close);

        // Sizes are scaled from the icon once it has been measured
        layoutListener = new Runnable() {
            @Override
            public void run() {
                if (icon != null) {
                    // Both helpers get the same measured size. A zero in either dimension makes
                    // each of them use its dp defaults instead of ratios.
                    applyTextMargins(icon.getMeasuredWidth(), icon.getMeasuredHeight());
                    applyButtonSize(icon.getMeasuredWidth(), icon.getMeasuredHeight());
                }
            }
        };

        configureWindow();
    }

    @Override
    public void dismiss() {
        // If the dialog closes before the posted runnable has run, removing it stops it from
        // resizing views of a dialog that is no longer shown.
        if (icon != null && layoutListener != null) {
            icon.removeCallbacks(layoutListener);
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Posting delays the sizing until the icon has been through layout; its measured size read
        // directly in onCreate would normally still be zero.
        icon.post(layoutListener);
    }

    /**
     * Scales the confirm button and its bottom margin by ratios against a 323.5 by 249.5 reference
     * icon. Example: a 647 by 499 px icon is twice the reference, giving a 298 by 71 px button
     * with a 108 px bottom margin.
     */
    private void applyButtonSize(int iw, int ih) {
        double calculatedWidth = 0, calculatedHeight = 0;
        double bottomMargin = 0;
        if (iw > 0 && ih > 0) {
            calculatedWidth = iw * 149.0 / 323.5;
            calculatedHeight = ih * 35.5 / 249.5;
            bottomMargin = ih * 54.0 / 249.5;
        }

        // Any positive icon size gives positive ratios, so these zero checks only hold when the
        // icon was unmeasured. The reference dp values are then used directly.
        if (calculatedWidth == 0) {
            calculatedWidth = DeviceInfo.dpToPx(149);
        }
        if (calculatedHeight == 0) {
            calculatedHeight = DeviceInfo.dpToPx((float) 35.5);
        }
        if (bottomMargin == 0) {
            bottomMargin = DeviceInfo.dpToPx(54);
        }

        // Fills the button with a left-to-right gradient between two color resources, using a
        // corner radius derived from half the computed height.
        Drawable background = DrawableUtil.createGradientRect(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{getContext().getResources().getColor(ResourceIds.ColorRes.gradientStart), getContext().getResources().getColor(ResourceIds.ColorRes.gradientEnd)}, DeviceInfo.dpToPx((float) calculatedHeight / 2));
        confirmButton.setBackground(background);

        if (confirmButton.getLayoutParams() != null) {
            ViewGroup.LayoutParams lp = confirmButton.getLayoutParams();
            lp.width = (int) calculatedWidth;
            lp.height = (int) calculatedHeight;
            // The bottom margin is only written when the button's parent uses FrameLayout params;
            // other params get just the new width and height.
            if (lp instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) lp).bottomMargin = (int) bottomMargin;
            }
            confirmButton.setLayoutParams(lp);
        } else {
            // With no existing params, plain params carry the size but no margin.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams((int) calculatedWidth, (int) calculatedHeight);
            confirmButton.setLayoutParams(lp);
        }
    }

    /**
     * Prepends the prefix string resource to the formatted amount, styles the result and returns
     * this so calls can be chained.
     */
    public AmountDialog setAmount(long amount) {
        this.amount.setText(buildStyledText(this.amount, getContext().getResources().getString(ResourceIds.StringIds.amountPrefix) + DeviceInfo.formatAmount(amount)));
        return this;
    }

    /**
     * The 323.5 dp window width matches the reference width that applyButtonSize scales against;
     * height wraps the content.
     */
    private void configureWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int width = DeviceInfo.dpToPx(323.5f);
        params.width = width;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    /**
     * Sets top margins from the icon height relative to 249.5. A 499 px tall icon gives the title
     * 38 px and the amount and subtitle 40 px each; the width only gates the scaling.
     */
    private void applyTextMargins(int iw, int ih) {
        double titleTopMargin = 0;
        double amountTopMargin = 0;
        double subtitleTopMargin = 0;
        if (iw > 0 && ih > 0) {
            amountTopMargin = ih * 20.0 / 249.5;
            titleTopMargin = ih * 19.0 / 249.5;
            subtitleTopMargin = amountTopMargin;
        }

        if (titleTopMargin == 0) {
            titleTopMargin = DeviceInfo.dpToPx(19);
        }
        if (amountTopMargin == 0) {
            amountTopMargin = DeviceInfo.dpToPx(20);
        }
        if (subtitleTopMargin == 0) {
            subtitleTopMargin = DeviceInfo.dpToPx(20);
        }

        // Each margin is written only when the view has LinearLayout params; any other view keeps
        // the margin from its layout.
        if (title.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) title.getLayoutParams();
            lp.topMargin = (int) titleTopMargin;
            title.setLayoutParams(lp);
        }

        if (amount.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) amount.getLayoutParams();
            lp.topMargin = (int) amountTopMargin;
            amount.setLayoutParams(lp);
        }

        if (subtitle.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) subtitle.getLayoutParams();
            lp.topMargin = (int) subtitleTopMargin;
            subtitle.setLayoutParams(lp);
        }
    }

    /**
     * Appends the suffix string resource and gives the two parts separate text appearances. For a
     * 5-character text and a 2-character suffix, the first style covers 0 to 5 and the second
     * covers 5 to 7.
     */
    private SpannableString buildStyledText(TextView textView, String text) {
        String suffix = getContext().getString(ResourceIds.StringIds.amountSuffix);
        SpannableString span = new SpannableString(text + suffix);
        // Replaces the line's font metrics with the tight pixel bounds of the whole string, so the
        // line is as tall as the drawn glyphs. The bounds are measured with the view's own paint,
        // not with the sizes from the appearance spans.
        span.setSpan(new LineHeightSpan() {
            @Override
            public void chooseHeight(CharSequence source, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
                Rect r = new Rect();
                textView.getPaint().getTextBounds(text + suffix, 0, (text + suffix).length(), r);
                fm.top = r.top;
                fm.ascent = r.top;
                fm.bottom = r.bottom;
                fm.descent = r.bottom;
            }
        }, 0, (text + suffix).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(new TextAppearanceSpan(getContext(), ResourceIds.StyleIds.amountTextStyle), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        span.setSpan(new TextAppearanceSpan(getContext(), ResourceIds.StyleIds.amountSuffixStyle), text.length(), (text + suffix).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return span;
    }
}
