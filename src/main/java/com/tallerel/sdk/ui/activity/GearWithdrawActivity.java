/*
 * Shows a titled screen that holds one WithdrawFragment in the fragment container, created from
 * the "KEY_TYPE" intent extra, which is -1 when absent. setupFragment first sets the status bar
 * spacer's height to the status bar height, then adds the fragment.
 */
package com.tallerel.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tallerel.framework.base.BasePresenter;
import com.tallerel.sdk.common.base.BaseTitleActivity;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.fragment.WithdrawFragment;

public class GearWithdrawActivity extends BaseTitleActivity<BasePresenter<Void>> {

    private int withdrawType;

    @Override
    protected int getLayoutResId() {
        return ResourceIds.LayoutIds.gearWithdrawActivity;
    }

    @Override
    public BasePresenter<Void> initPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(ResourceIds.StringIds.withdrawTitle));
        setupFragment();
    }

    private void setupFragment() {
        View statusBar = findViewById(ResourceIds.ViewIds.statusBarView);
        // The height is changed only when the view already has layout params; otherwise the spacer
        // keeps its layout size.
        if (statusBar.getLayoutParams() != null) {
            statusBar.getLayoutParams().height = AppUtil.getStatusBarHeightByApp();
        }

        Intent intent = getIntent();
        withdrawType = intent.getIntExtra("KEY_TYPE", -1);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // When the activity is recreated, the fragment manager restores the existing fragment, so
        // this check keeps a second copy from being added.
        if (fragmentManager.findFragmentById(ResourceIds.ViewIds.fragmentContainer) == null) {
            FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
            beginTransaction.add(ResourceIds.ViewIds.fragmentContainer, WithdrawFragment.newInstance(withdrawType));
            // Unlike commit, this does not throw if the state has already been saved, but the add
            // may then be lost.
            beginTransaction.commitAllowingStateLoss();
        }
    }

}
