/*
 * Collects a password for one red packet and submits it through RedPacketPresenter, swapping an
 * input panel for a progress panel while the request runs. Callers set the packet id, type and
 * result listener with the chained setters before the user submits. A submit creates the presenter
 * on first use and calls receiveRedPacketWithPassword. The presenter answers through
 * showReceiveSuccess, which forwards to the listener and dismisses, or showReceiveError, which
 * restores the input panel and toasts the error. Any dismissal releases the presenter through
 * onDestroy.
 */
package com.tallerel.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.common.entity.ReceiveRedPacketInfo;
import com.tallerel.sdk.presenter.RedPacketPresenter;
import com.tallerel.sdk.ui.widget.AlphaImageView;
import com.tallerel.sdk.ui.widget.AlphaTextView;
import com.tallerel.sdk.util.DeviceInfo;
import com.tallerel.sdk.util.DrawableUtil;
import com.tallerel.sdk.util.ResourceIds;

public class RedPacketInputDialog extends Dialog implements RedPacketPresenter.RedPacketView {
    private final View titleBar;
    private final View inputPanel;
    private final View progressPanel;
    private final AlphaImageView closeButton;
    private final EditText inputField;
    private final AlphaTextView submitButton;
    /**
     * Both stay 0 when the setters are not called, and are sent as they are with each submit.
     */
    private long packetId;
    private int packetType;
    private OnResultListener resultListener;
    /**
     * Null until the first submit; later submits, such as a retry after an error, reuse the same
     * instance.
     */
    private RedPacketPresenter presenter;

    public RedPacketInputDialog(Context context) {
        super(context, ResourceIds.StyleIds.dialogStyle);
        // Back and outside taps do nothing, so only the close button or a successful result closes
        // the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceIds.LayoutIds.redPacketInputDialog);
        // The views can be looked up here because setContentView was already called, which lets
        // these fields be final.
        this.titleBar = findViewById(ResourceIds.ViewIds.titleBar);
        this.inputPanel = findViewById(ResourceIds.ViewIds.inputPanel);
        this.progressPanel = findViewById(ResourceIds.ViewIds.progressPanel);
        this.closeButton = findViewById(ResourceIds.ViewIds.closeButton);
        this.inputField = findViewById(ResourceIds.ViewIds.inputField);
        this.submitButton = findViewById(ResourceIds.ViewIds.submitButton);
        setupWindow();
        // Releasing the presenter here covers both ways out, the close button and the dismiss
        // after a success.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (presenter != null) {
                    presenter.onDestroy();
                }
            }
        });
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each of the three backgrounds is a solid rectangle with 5dp rounded corners in its own
        // resource color.
        titleBar.setBackground(DrawableUtil.solidRoundRect(getContext().getResources().getColor(ResourceIds.ColorRes.titleBarBackground), DeviceInfo.dpToPx(5.0f)));
        inputField.setBackground(DrawableUtil.solidRoundRect(getContext().getResources().getColor(ResourceIds.ColorRes.inputBackground), DeviceInfo.dpToPx(5.0f)));
        submitButton.setBackground(DrawableUtil.solidRoundRect(getContext().getResources().getColor(ResourceIds.ColorRes.submitBackground), DeviceInfo.dpToPx(5.0f)));
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only a truly empty field is rejected; a password made only of spaces is still
                // submitted.
                if (TextUtils.isEmpty(inputField.getText().toString())) {
                    ToastUtil.show(getContext().getString(ResourceIds.StringIds.emptyInputTip));
                } else {
                    // hideKeyboard needs the focused view's window token, so it runs before focus
                    // is cleared.
                    hideKeyboard();
                    if (getCurrentFocus() != null) {
                        getCurrentFocus().clearFocus();
                    }
                    showProgress();
                    if (presenter == null) {
                        presenter = new RedPacketPresenter(RedPacketInputDialog.this);
                    }
                    presenter.receiveRedPacketWithPassword(packetId, inputField.getText().toString(), packetType);
                }
            }
        });
    }

    /**
     * Fixes the window at 280dp wide, with height wrapping its content, centered on screen.
     */
    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DeviceInfo.dpToPx(280.0f);
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    private void showInput() {
        if (inputPanel != null) {
            inputPanel.setVisibility(View.VISIBLE);
        }
        if (progressPanel != null) {
            progressPanel.setVisibility(View.GONE);
        }
    }

    private void showProgress() {
        if (progressPanel != null) {
            progressPanel.setVisibility(View.VISIBLE);
        }
        if (inputPanel != null) {
            inputPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void showReceiveSuccess(ReceiveRedPacketInfo info, int status) {
        // Results that arrive after the dialog has been dismissed are dropped without calling the
        // listener.
        if (isShowing()) {
            if (resultListener != null) {
                resultListener.onResult(info, status);
            }
            dismiss();
        }
    }

    @Override
    public void showReceiveError(String error, int status) {
        if (isShowing()) {
            // The typed password stays in the field, so the user can correct it and submit again.
            showInput();
            ToastUtil.show(error);
        }
    }

    public RedPacketInputDialog setPacketId(long id) {
        packetId = id;
        return this;
    }

    public RedPacketInputDialog setPacketType(int type) {
        packetType = type;
        return this;
    }

    public RedPacketInputDialog setResultListener(OnResultListener listener) {
        resultListener = listener;
        return this;
    }

    private void hideKeyboard() {
        if (getContext() != null) {
            // This is the system service name for the input method manager.
            InputMethodManager im = (InputMethodManager) getContext().getSystemService("input_method");
            if (im != null && im.isActive() && getCurrentFocus() != null) {
                im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
            }
        }
    }

    /**
     * Called only on success, with the presenter's info and status passed through unchanged.
     */
    public interface OnResultListener {
        void onResult(ReceiveRedPacketInfo info, int status);
    }
}
