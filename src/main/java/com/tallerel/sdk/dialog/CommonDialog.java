/*
 * Shows a titled message dialog with up to two buttons, built from values the setters store before
 * the dialog is created. All view setup happens in initViews, which onCreate calls once per
 * instance, so setter calls made after the first show never reach the views. Window width and
 * scroll area height depend on whether the screen is taller than it is wide. Each shown button
 * runs its optional listener and then dismisses the dialog.
 */
package com.tallerel.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tallerel.sdk.util.ResourceIds;

public class CommonDialog extends Dialog {
    private String title;
    private String message;
    private boolean messageIsHtml;
    private String positiveText;
    private String negativeText;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    /**
     * Default alignments that initViews applies to the title and the message text.
     */
    private int titleGravity = Gravity.CENTER;
    private int messageGravity = Gravity.LEFT;

    private RelativeLayout titleContainer;
    private TextView titleView;
    private Button positiveButton;
    private Button negativeButton;
    private LinearLayout buttonBar;
    private TextView messageView;

    /**
     * Used in initViews for the screen's display metrics.
     */
    protected Context context;

    public CommonDialog(Context context) {
        super(context, ResourceIds.StyleIds.dialogTheme);
        this.context = context;
    }

    /**
     * Only stored; a null or empty title hides the whole title container.
     */
    public void setTitleText(String title) {
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * Protected and filled in initViews, so subclasses can read the window and its attributes
     * after onCreate.
     */
    protected WindowManager.LayoutParams layoutParams;
    protected Window window;

    /**
     * Button text size in dp; only values above 1 are applied, so the default 0 keeps the layout's
     * size.
     */
    private float textSize;

    private void initViews() {
        setContentView(ResourceIds.LayoutIds.dialogCommon);
        window = getWindow();
        layoutParams = window.getAttributes();
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        int screenWidth = m.widthPixels;
        int screenHeight = m.heightPixels;
        // Portrait uses 80% of the screen width and landscape 50%. A 1080 by 2340 px portrait
        // screen gives an 864 px wide dialog; the same screen in landscape gives 1170 px.
        if (screenWidth < screenHeight) {
            layoutParams.width = (int) (screenWidth * 0.80);
        } else {
            layoutParams.width = (int) (screenWidth * 0.50);
        }
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);

        titleContainer = (RelativeLayout) findViewById(ResourceIds.ViewIds.titleLayout);
        titleView = (TextView) findViewById(ResourceIds.ViewIds.title);
        positiveButton = (Button) findViewById(ResourceIds.ViewIds.positive);
        negativeButton = (Button) findViewById(ResourceIds.ViewIds.negative);
        buttonBar = (LinearLayout) findViewById(ResourceIds.ViewIds.buttonBar);

        if (!TextUtils.isEmpty(title)) {
            titleContainer.setVisibility(View.VISIBLE);
            titleView.setText(title);
            titleView.setGravity(titleGravity);
        } else {
            titleContainer.setVisibility(View.GONE);
        }

        if (textSize > 1) {
            positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }

        // The button bar and each button are only made visible when that button has text. With
        // neither text set, visibility stays as the layout defines it.
        if (!TextUtils.isEmpty(negativeText)) {
            buttonBar.setVisibility(View.VISIBLE);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeText);
            negativeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener runs before dismiss, and dismiss still happens when no listener
                    // was given.
                    if (negativeListener != null) {
                        negativeListener.onClick(v);
                    }

                    dismiss();
                }
            });
        }

        if (!TextUtils.isEmpty(positiveText)) {
            buttonBar.setVisibility(View.VISIBLE);
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positiveText);
            positiveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (positiveListener != null) {
                        positiveListener.onClick(v);
                    }

                    dismiss();
                }
            });
        }

        ScrollView scrollView = (ScrollView) findViewById(ResourceIds.ViewIds.scrollView);
        ViewGroup.LayoutParams scrollViewLayoutParams = scrollView.getLayoutParams();

        // In landscape the scroll area is capped at 40% of the screen height, which is 432 px for
        // a 1080 px tall screen, so long messages scroll. In portrait it matches the parent.
        if (screenWidth < screenHeight) {
            scrollViewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            scrollViewLayoutParams.height = (int) (screenHeight * 0.40);
        }
        scrollViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        scrollView.setLayoutParams(scrollViewLayoutParams);

        messageView = (TextView) findViewById(ResourceIds.ViewIds.message);
        if (!TextUtils.isEmpty(message)) {
            // messageIsHtml decides whether the message is parsed as HTML markup; an empty message
            // leaves the layout's own text.
            if (messageIsHtml) {
                messageView.setText(Html.fromHtml(message));
            } else {
                messageView.setText(message);
            }
        }
        messageView.setGravity(messageGravity);

    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    /**
     * Sets the text and the listener together; with a null listener the button still shows and
     * just dismisses.
     */
    public void setPositiveButton(String positiveText, View.OnClickListener positiveListener) {
        this.positiveText = positiveText;
        this.positiveListener = positiveListener;
    }


}
