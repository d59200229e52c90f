/*
 * Lets the user pick an integer level on a SeekBar, with minus and plus buttons and an on/off
 * toggle, and stores the choice in the static FloatManager fields that outlive this dialog. Every
 * level change is written to FloatManager.displayMode and, while FloatManager.flag is on, is also
 * passed to AppUtil.invokeSpeedChange through applyProgress. Switching the toggle off applies
 * level 1. Switching it on applies the current level and records setIfShowFolatFast(true). The
 * views are built in onCreate, and the starting progress is read from displayMode.
 */
package com.tallerel.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.config.FloatManager;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.ConfigManager;
import com.tallerel.sdk.util.ResourceIds;

public class SliderDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept so the display metrics can be read when sizing the window.
     */
    private final Context context;
    protected Window window;
    protected WindowManager.LayoutParams layoutParams;

    private ImageView closeButton, decreaseButton, increaseButton;
    private TextView valueLabel, toggleView;
    private SeekBar seekBar;

    public SliderDialog(Context context) {
        super(context, ResourceIds.StyleIds.dialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        setContentView(ResourceIds.LayoutIds.sliderDialog);
        window = this.getWindow();
        layoutParams = window.getAttributes();

        // 计算适当的窗口宽度
        DisplayMetrics dpi = context.getResources().getDisplayMetrics();
        // Portrait gets 80% of the screen width and landscape gets 50%; for example, 1080px
        // portrait gives 864px and 2400px landscape gives 1200px.
        if (dpi.widthPixels < dpi.heightPixels) {
            layoutParams.width = (int) (dpi.widthPixels * 0.8);
        } else {
            layoutParams.width = (int) (dpi.widthPixels * 0.5);
        }
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);

        TextView leftHint = findViewById(ResourceIds.ViewIds.leftHint);

        this.valueLabel = findViewById(ResourceIds.ViewIds.valueLabel);
        this.toggleView = findViewById(ResourceIds.ViewIds.toggleView);
        this.closeButton = findViewById(ResourceIds.ViewIds.closeButton);
        this.increaseButton = findViewById(ResourceIds.ViewIds.increaseButton);
        this.decreaseButton = findViewById(ResourceIds.ViewIds.decreaseButton);

        this.closeButton.setOnClickListener(this);
        this.increaseButton.setOnClickListener(this);
        this.decreaseButton.setOnClickListener(this);
        this.toggleView.setOnClickListener(this);

        // The label reflects FloatManager.flag as it is when the dialog is created; onClick
        // refreshes it after each toggle.
        this.toggleView.setText(FloatManager.flag ? getContext().getString(ResourceIds.StringIds.toggleOnText) : getContext().getString(ResourceIds.StringIds.toggleOffText));

        this.seekBar = findViewById(ResourceIds.ViewIds.seekBar);
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int parentWidth = ((View) valueLabel.getParent()).getWidth();
                int labelWidth = valueLabel.getWidth();

                // 计算标签的左对齐边距，使其跟随进度条滑动
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) valueLabel.getLayoutParams();
                // Moves the label across the free space in proportion to progress, using integer
                // math; for example, a 600px parent, an 80px label and progress 5 of 10 give
                // (600-80)*5/10 = 260px.
                layoutParams.leftMargin = (parentWidth - labelWidth) * progress / seekBar.getMax();
                valueLabel.setLayoutParams(layoutParams);
                // Progress 3, for example, shows as "X3".
                valueLabel.setText("X" + progress);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                // do nothing.
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // A drag released at 0 is pushed back to 1, and displayMode stores 1, so 0 never
                // becomes the stored level.
                if (seekBar.getProgress() == 0) {
                    seekBar.setProgress(1);
                    ToastUtil.show(ResourceIds.StringIds.minProgressTip);
                    FloatManager.displayMode = 1;
                    if (FloatManager.flag) {
                        applyProgress(FloatManager.displayMode);
                    }
                } else {
                    FloatManager.displayMode = SliderDialog.this.seekBar.getProgress();
                    if (FloatManager.flag) {
                        applyProgress(FloatManager.displayMode);
                    }
                }
            }
        });
        // 布局完成后设置初始进度
        seekBar.post(new Runnable() {
            @Override
            public void run() {
                // setProgress fires onProgressChanged, which places the label, but not
                // onStopTrackingTouch, so the level is not applied again on open.
                seekBar.setProgress(FloatManager.displayMode);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            dismiss();
        } else if (v == decreaseButton) {
            int progress = seekBar.getProgress();
            // The minus button stops at 1; pressing it at 1 only shows the minimum tip.
            if (progress > 1) {
                progress -= 1;
                seekBar.setProgress(progress);
                FloatManager.displayMode = progress;
                if (FloatManager.flag) {
                    applyProgress(FloatManager.displayMode);
                }
            } else {
                ToastUtil.show(ResourceIds.StringIds.minProgressTip);
            }
        } else if (v == increaseButton) {
            int progress = seekBar.getProgress();
            // The plus button stops silently at the bar's maximum.
            if (progress < seekBar.getMax()) {
                progress += 1;
                seekBar.setProgress(progress);
                FloatManager.displayMode = progress;
                if (FloatManager.flag) {
                    applyProgress(FloatManager.displayMode);
                }
            }
        } else if (v == toggleView) {
            // Switching off applies level 1 but keeps displayMode, so switching back on restores
            // the chosen level.
            if (FloatManager.flag) {
                FloatManager.flag = false;
                applyProgress(1);
            } else {
                // Switching on needs progress above 0; otherwise nothing changes and the label
                // stays off.
                if (seekBar.getProgress() > 0) {
                    FloatManager.displayMode = seekBar.getProgress();
                    FloatManager.flag = true;
                    applyProgress(FloatManager.displayMode);
                    ConfigManager.getInstance().setIfShowFolatFast(true);
                }
            }
            toggleView.setText(FloatManager.flag ? getContext().getString(ResourceIds.StringIds.toggleOnText) : getContext().getString(ResourceIds.StringIds.toggleOffText));
        }
    }

    private boolean applyProgress(int progress) {
        return AppUtil.invokeSpeedChange(progress);
    }

}
