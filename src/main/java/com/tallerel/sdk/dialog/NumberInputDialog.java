/*
 * Asks for a positive whole number and passes it to a listener. Views are looked up and wired in
 * onCreate, and show moves focus to the input. Confirm checks the text: an empty field shows one
 * toast, and a value that cannot be parsed or is not positive shows another. Otherwise the
 * listener gets the number and the dialog stays open; only the close button dismisses it.
 */
package com.tallerel.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallerel.framework.utils.ToastUtil;
import com.tallerel.sdk.util.ResourceIds;

public class NumberInputDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private ImageView iconView;
    private ImageView closeButton;
    /**
     * Package-private and null until onCreate runs on the first show.
     */
    EditText inputView;
    TextView confirmButton;
    private OnNumberSubmitListener listener;

    public NumberInputDialog(Context context) {
        super(context, ResourceIds.StyleIds.dialogTheme);
        setCanceledOnTouchOutside(true);
        setContentView(ResourceIds.LayoutIds.dialogNumberInput);

    }

    public void setListener(OnNumberSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            dismiss();
        } else if (v == confirmButton) {
            // Example: "12" submits 12; "0" and "-3" parse but fail the check. "abc" or
            // "3000000000" cannot be parsed as an int, so money stays 0 and the invalid-amount
            // toast appears.
            String strAmount = inputView.getText().toString();
            if (TextUtils.isEmpty(strAmount)) {
                ToastUtil.show(ResourceIds.StringIds.emptyInput);
                return;
            } else {
                int money = 0;
                try {
                    money = Integer.valueOf(strAmount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (money <= 0) {
                    ToastUtil.show(ResourceIds.StringIds.invalidAmount);
                    return;
                } else {
                    // dismiss is not called on success, so the dialog stays open unless the
                    // listener closes it.
                    if (listener != null) {
                        listener.onSubmit(money);
                    }
                }

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView = (TextView) findViewById(ResourceIds.ViewIds.title);
        titleView.setText(getContext().getString(ResourceIds.StringIds.numberInputTitle));
        iconView = (ImageView) findViewById(ResourceIds.ViewIds.icon);
        iconView.setVisibility(View.GONE);
        closeButton = (ImageView) findViewById(ResourceIds.ViewIds.close);
        closeButton.setOnClickListener(this);
        inputView = findViewById(ResourceIds.ViewIds.input);
        confirmButton = findViewById(ResourceIds.ViewIds.confirm);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        if (inputView != null) {
            inputView.setFocusable(true);
            inputView.setFocusableInTouchMode(true);
            inputView.requestFocus();//获取焦点
        }
    }

    /**
     * Only called with values that passed the check, so money is always greater than zero.
     */
    public interface OnNumberSubmitListener {
        void onSubmit(int money);
    }
}
