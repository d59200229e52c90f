/*
 * Builds button and hint views for a state container, hands them to a StateViewHolder to display,
 * and can ask it to hide what it shows. Both show methods inflate a layout through the holder and
 * fill its state_text TextView with the given text or a default string. They append a shared
 * suffix string resource unless the text already ends with it, then pass the view to showView.
 */
package com.tallerel.sdk.config;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tallerel.sdk.ui.widget.state.DefaultStateViewHolder;
import com.tallerel.sdk.ui.widget.state.StateViewHolder;
import com.tallerel.sdk.util.ResourceIds;

public class ButtonHelper {
    /**
     * Null only when a null holder is passed to the second constructor; every public method checks
     * it and then does nothing.
     */
    private StateViewHolder view;

    public ButtonHelper(View parent) {
        this(new DefaultStateViewHolder(parent));
    }

    public ButtonHelper(StateViewHolder view) {
        this.view = view;
    }

    public void showOkButton(View.OnClickListener onClickListener) {
        showButton(null, onClickListener);
    }

    public void showButton(String buttonText, View.OnClickListener onClickListener) {
        if(view != null) {
            View buttonView = this.view.createView(ResourceIds.LayoutIds.state_button);
            TextView text = (TextView) buttonView.findViewById(ResourceIds.ViewIds.state_text);
            // Null or empty text falls back to the default button string. The next check covers a
            // default that is itself empty, in which case the TextView keeps whatever the layout
            // gave it.
            if(TextUtils.isEmpty(buttonText)) {
                buttonText = buttonView.getContext().getString(ResourceIds.StringIds.state_button_default_text);
            }
            if(!TextUtils.isEmpty(buttonText)) {
                String payString = buttonView.getContext().getString(ResourceIds.StringIds.text_suffix);
                // Appends the suffix at most once. With a suffix X, "Pay" becomes "PayX" while
                // "PayX" is left as is, and an empty suffix leaves the text unchanged.
                if(!TextUtils.isEmpty(payString) && !buttonText.endsWith(payString)) {
                    text.setText(String.format("%s%s", buttonText, payString));
                }else {
                    text.setText(buttonText);
                }
            }
            // The listener goes on the whole inflated view, so a tap anywhere on it counts, not
            // only on the text.
            buttonView.setOnClickListener(onClickListener);
            view.showView(buttonView);
        }
    }

    public void showDefaultHint() {
        showHint(null);
    }

    public void showHint(String hintText) {
        if(view != null) {
            View hintView = this.view.createView(ResourceIds.LayoutIds.state_hint);
            TextView text = (TextView) hintView.findViewById(ResourceIds.ViewIds.state_text);
            // Same fallback and suffix rules as showButton, using the default hint string; the
            // hint view gets no click listener.
            if(TextUtils.isEmpty(hintText)) {
                hintText = hintView.getContext().getString(ResourceIds.StringIds.state_hint_default_text);
            }
            if(!TextUtils.isEmpty(hintText)) {
                String payString = hintView.getContext().getString(ResourceIds.StringIds.text_suffix);
                if(!TextUtils.isEmpty(payString) && !hintText.endsWith(payString)) {
                    text.setText(String.format("%s%s", hintText, payString));
                }else {
                    text.setText(hintText);
                }
            }
            view.showView(hintView);
        }
    }

    public void hide() {
        if(view != null) {
            view.hideView();
        }
    }
}
