/*
 * Shows a single text message: showMessage fills the text view and makes its container visible. It
 * must be called only after onViewCreated has looked up both views, because showMessage uses them
 * without null checks and would fail on a fragment whose view is not yet created.
 */
package com.tallerel.sdk.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tallerel.framework.base.BaseFragment;
import com.tallerel.sdk.util.ResourceIds;

public class MessageFragment extends BaseFragment {

    private View container;
    private TextView messageView;

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIds.LayoutIds.fragment_message;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        container = view.findViewById(ResourceIds.ViewIds.message_container);
        messageView = (TextView)view.findViewById(ResourceIds.ViewIds.message_text);
    }

    public void showMessage(String message) {
        container.setVisibility(View.VISIBLE);
        messageView.setText(message);
    }
}
