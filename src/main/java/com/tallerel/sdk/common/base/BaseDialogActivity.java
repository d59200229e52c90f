/*
 * Base activity that shows itself as a centered floating dialog. onCreate closes the activity
 * early unless the SDK runtime is initialized. Otherwise it makes the window transparent with no
 * title, inflates a shared dialog layout and sizes it to a share of the screen width. It then
 * fills a title row, a content area and up to two buttons. The setters only store values that
 * onCreate reads once, so they must run before onCreate reaches those steps. Each button click may
 * finish the activity before calling its listener, depending on its dismiss flag.
 */
package com.tallerel.sdk.common.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallerel.framework.base.BaseMvpActivity;
import com.tallerel.framework.base.BasePresenter;
import com.tallerel.sdk.api.SdkConfig;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.util.DeviceInfo;
import com.tallerel.sdk.util.ResourceIds;

/**
 * Dialog的基类
 */
public abstract class BaseDialogActivity<P extends BasePresenter>
        extends BaseMvpActivity<P> {
    protected Context activity;

    private String title;

    private View customView;

    private RelativeLayout rootLayout;
    private TextView titleView;
    private Button negativeButton, positiveButton;

    private int gravity = Gravity.CENTER;
    private float textSize;

    private android.view.WindowManager.LayoutParams layoutParams;
    private View.OnClickListener negativeListener, positiveListener;
    private boolean negativeDismiss = true, positiveDismiss = true;

    private String positiveText, negativeText;

    private LinearLayout buttonBar;

    @Override
    public void finish() {
        super.finish();
        // The dialog exit animation replaces the default close transition on every finish,
        // including the early exit in onCreate.
        overridePendingTransition(ResourceIds.AnimIds.dialogFinish, 0);
    }

    public void setDialogTitle(String dialogTitle) {
        this.title = dialogTitle;
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    protected boolean shouldForceOrientation() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without an initialized SDK the dialog closes before any window setup; super.onCreate
        // still runs, as Android requires it.
        if (!SdkRuntime.isInitialized()) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }

        // Orientation is forced only when a subclass opts in. Any exception from reading or
        // requesting the orientation is swallowed, and the dialog opens in the current
        // orientation.
        if (shouldForceOrientation()) {
            try {
                if (SdkRuntime.getOrientation() == SdkConfig.PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } catch (Exception ex) {
            }
        }

        // The no-title feature must be requested before super.onCreate, since window features
        // cannot be requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        activity = this;

        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        // setFinishOnTouchOutside exists from API 11. With false, a touch outside the dialog does
        // not close it.
        if (DeviceInfo.getSdkVersion() >= 11) {
            setFinishOnTouchOutside(false);
        }

        setContentView(ResourceIds.LayoutIds.dialogActivity);

        window = getWindow();
        layoutParams = window.getAttributes();

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;


        // Width is 80% of the screen on portrait-shaped displays and 50% otherwise. For example,
        // 1080x1920 gives 864 px and 1920x1080 gives 960 px. Height wraps the content.
        if (width < height) {
            layoutParams.width = (int) (width * 0.8);
        } else {
            layoutParams.width = (int) (width * 0.5);
        }
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);


        rootLayout = findViewById(ResourceIds.ViewIds.titleLayout);
        titleView = findViewById(ResourceIds.ViewIds.dialogTitle);
        negativeButton = findViewById(ResourceIds.ViewIds.negativeButton);
        positiveButton = findViewById(ResourceIds.ViewIds.positiveButton);
        buttonBar = findViewById(ResourceIds.ViewIds.buttonBar);

        LinearLayout viewGroup = findViewById(ResourceIds.ViewIds.contentLayout);

        // The whole title row is hidden when no title was set, so the content starts at the top.
        if (!TextUtils.isEmpty(title)) {
            rootLayout.setVisibility(View.VISIBLE);
            titleView.setText(title);
            titleView.setGravity(gravity);
        } else {
            rootLayout.setVisibility(View.GONE);
        }

        // textSize defaults to 0, so the buttons keep the layout's text size unless a value above
        // 1 dip is set.
        if (textSize > 1) {
            negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }

        // A view from createCustomView takes precedence. The view passed to setCustomView is used
        // only when the override returns null.
        View customView = createCustomView();
        if (customView != null) {
            viewGroup.addView(customView);
        } else {
            if (this.customView != null) {
                viewGroup.addView(this.customView);
            }
        }

        // A button appears only when its text is non-empty. With a positive text but no negative
        // text, the positive button gets the single-button background so it can stand alone in the
        // bar.
        if (!TextUtils.isEmpty(positiveText)) {
            buttonBar.setVisibility(View.VISIBLE);
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positiveText);
            if (TextUtils.isEmpty(negativeText)) {
                positiveButton.setBackgroundResource(ResourceIds.DrawableIds.singleButtonBackground);
            }
            positiveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // finish runs before the listener, so the listener still executes while the
                    // activity is finishing. setPositiveDismiss(false) keeps the dialog open.
                    if (positiveDismiss) {
                        finish();
                    }

                    if (positiveListener != null) {
                        positiveListener.onClick(view);
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(negativeText)) {
            buttonBar.setVisibility(View.VISIBLE);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeText);
            negativeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (negativeDismiss) {
                        finish();
                    }

                    if (negativeListener != null) {
                        negativeListener.onClick(view);
                    }
                }
            });
        }
    }


    public void setCustomView(View contentView) {
        this.customView = contentView;
    }

    /**
     * Sets only the label. Clicking then just dismisses, if enabled, because no listener is
     * stored.
     */
    public void setPositiveText(String name) {
        this.positiveText = name;
    }


    public void setNegativeButton(String name, View.OnClickListener listener) {
        this.negativeText = name;
        this.negativeListener = listener;
    }

    public void setPositiveButton(String name, View.OnClickListener listener) {
        this.positiveListener = listener;
        this.positiveText = name;
    }

    public void setNegativeDismiss(boolean dismiss) {
        this.negativeDismiss = dismiss;
    }

    public void setPositiveDismiss(boolean dismiss) {
        this.positiveDismiss = dismiss;
    }

    /**
     * Subclasses override this to supply the content view. Returning null falls back to the view
     * given to setCustomView.
     */
    protected View createCustomView() {
        return null;
    }

}
