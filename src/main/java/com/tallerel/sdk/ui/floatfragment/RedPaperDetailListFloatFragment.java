/*
 * Shows a floating list page of red paper detail entries on the shared list-fragment base. The
 * subclass supplies the layout id, an adapter and a presenter whose view is this page, and returns
 * false from isRefreshEnabled. Only the title and the close and back buttons are handled here.
 */
package com.tallerel.sdk.ui.floatfragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallerel.sdk.common.base.BaseListFloatFragment;
import com.tallerel.sdk.common.base.FloatWindow;
import com.tallerel.sdk.common.entity.RedPaperDetailInfo;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.presenter.RedPaperDetailPresenter;
import com.tallerel.sdk.adapter.RedPaperDetailAdapter;

public class RedPaperDetailListFloatFragment extends BaseListFloatFragment<RedPaperDetailPresenter,
        RedPaperDetailInfo> implements RedPaperDetailPresenter.RedPaperDetailView, View.OnClickListener {

    private ImageView backButton;
    private ImageView closeButton;

    private TextView titleView;

    public RedPaperDetailListFloatFragment(FloatWindow window, Bundle args) {
        super(window, args);
        // Runs after the base constructor and inflates nothing itself, so the title and both
        // buttons must already be in the view tree by then.
        initViews();
    }

    private void initViews() {
        titleView = findViewById(ResourceIds.ViewIds.titleText);
        backButton = findViewById(ResourceIds.ViewIds.backButton);
        closeButton = findViewById(ResourceIds.ViewIds.closeButton);

        titleView.setText(getContext().getString(ResourceIds.StringIds.redPaperDetailTitle));

        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIds.LayoutIds.redPaperDetailList;
    }

    @Override
    protected boolean isRefreshEnabled() {
        // Returning false tells the base class this list does not offer refresh.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            // Close goes to the float window's notifyClose, while back pops only this page.
            getFloatWindow().notifyClose();
        } else if (v == backButton) {
            getFloatFragmentManager().popFragment();
        }
    }

    @Override
    protected RedPaperDetailAdapter createAdapter() {
        return new RedPaperDetailAdapter();
    }

    @Override
    public RedPaperDetailPresenter createPresenter() {
        return new RedPaperDetailPresenter(this);
    }

}
