/*
 * Shows a dialog-sized list from which the user picks a coupon, and returns that pick to the
 * caller as an activity result. The intent's "money" extra goes to CouponPresenter, and its
 * "couponid" extra marks the preselected row in CouponSelectAdapter. A row click and the adapter's
 * select callback both end in onCouponSelected, which stores the CouponInfo under "couponinfo",
 * sets RESULT_OK and finishes.
 */
package com.tallerel.sdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tallerel.framework.base.BaseRecyclerAdapter;
import com.tallerel.sdk.api.SdkConfig;
import com.tallerel.sdk.common.base.BaseListActivity;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.entity.CouponInfo;
import com.tallerel.sdk.presenter.CouponPresenter;
import com.tallerel.sdk.util.DeviceInfo;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.adapter.CouponSelectAdapter;

public class CouponChooseActivity extends BaseListActivity<CouponPresenter, CouponInfo>
        implements CouponPresenter.CouponView, View.OnClickListener, CouponSelectAdapter.OnCouponSelectListener {

    private ImageView closeButton;

    @Override
    protected int getLayoutResId() {
        return ResourceIds.LayoutIds.couponChooseActivity;
    }

    @Override
    public CouponPresenter initPresenter() {
        // A missing "money" extra becomes 0.
        int money = getIntent().getIntExtra("money", 0);
        return new CouponPresenter(this, money);
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        CouponSelectAdapter adapter = new CouponSelectAdapter();
        adapter.setListener(this);
        adapter.setSelectedId(getIntent().getStringExtra("couponid"));
        return adapter;
    }

    @Override
    public void onItemClicked(int viewId, CouponInfo data) {
        super.onItemClicked(viewId, data);
        onCouponSelected(data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android only accepts a window feature request before content is added, so this call has
        // to come before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        initViews();
        initWindow();
    }

    private void initWindow() {
        // Touches outside the window do not close it, so the screen ends only through a selection,
        // the close button or back.
        setFinishOnTouchOutside(false);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams lp = window.getAttributes();
        int[] scanSize = DeviceInfo.getScreenSize();
        int width;
        int height;
        // For example, on a 1080x1920 portrait screen the width is 1080*0.8 = 864 and the height
        // is 864*1.5 = 1296. In landscape on 1920x1080 the width is 1920*0.5 = 960 and the height
        // is 1080*0.8 = 864. Using min and max gives the same result whichever order the screen
        // size is reported in.
        if (SdkRuntime.getOrientation() == SdkConfig.PORTRAIT) {
            width = (int) (Math.min(scanSize[0], scanSize[1]) * 0.8);
            height = (int) (width * 1.5);
        } else {
            width = (int) (Math.max(scanSize[0], scanSize[1]) * 0.5);
            height = (int) (Math.min(scanSize[0], scanSize[1]) * 0.8);
        }
        lp.width = width;
        lp.height = height;
        window.setAttributes(lp);
    }

    private void initViews() {
        closeButton = (ImageView) findViewById(ResourceIds.ViewIds.closeButton);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Closing here sets no result, so the caller sees RESULT_CANCELED.
        if (view == closeButton) {
            finish();
        }
    }

    @Override
    public void onCouponSelected(CouponInfo couponInfo) {
        Intent data = new Intent();
        data.putExtra("couponinfo", couponInfo);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
