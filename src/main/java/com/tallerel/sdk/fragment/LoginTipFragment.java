/*
 * Shows a tip message with one action button inside LoginActivity; the button cancels the current
 * login through the activity's presenter.
 */
package com.tallerel.sdk.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tallerel.framework.base.BaseFragment;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.ui.activity.LoginActivity;

public class LoginTipFragment extends BaseFragment implements View.OnClickListener {

    private LoginActivity loginActivity;
    private TextView tipText;
    private TextView actionButton;
    public static LoginTipFragment newInstance() {
        return new LoginTipFragment();
    }
    @Override
    protected int getLayoutResId() {
        return ResourceIds.layout.fragment_tip;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stays null until this runs, so a click before the activity is created would throw; any
        // host other than LoginActivity fails the cast.
        loginActivity = (LoginActivity) getActivity();
    }
    @Override
    public void onClick(View v) {
        if (v == actionButton) {
            loginActivity.getPresenter().cancelLogin();
        }
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tipText = view.findViewById(ResourceIds.id.tipText);
        actionButton = view.findViewById(ResourceIds.id.actionButton);
        actionButton.setOnClickListener(this);
    }
    /**
     * tipText is bound in onViewCreated, so calling this before the view exists throws
     * NullPointerException.
     */
    public void setTip(String tip) {
        tipText.setText(tip);
    }
}
