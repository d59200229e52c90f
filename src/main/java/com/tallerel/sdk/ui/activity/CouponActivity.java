/*
 * Shows a titled screen with three coupon pages, each a CouponFragment built with index 0, 1 or 2,
 * which the user can swipe between or pick from a tab strip. onCreate sets the title, makes the
 * title tip button open a dialog, and then builds the pager. The tab indicator and the underline
 * indicator both follow the ViewPager, and the tab indicator passes page changes on to the
 * underline. The three public badge setters each put a count on one tab by its index.
 */
package com.tallerel.sdk.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.tallerel.framework.base.BasePresenter;
import com.tallerel.sdk.common.base.BaseTitleActivity;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.ui.widget.indicator.TabPageIndicator;
import com.tallerel.sdk.ui.widget.indicator.UnderlinePageIndicatorEx;
import com.tallerel.sdk.adapter.TabPagerAdapter;
import com.tallerel.sdk.dialog.SimpleCancelDialog;
import com.tallerel.sdk.fragment.CouponFragment;

import java.util.ArrayList;

public class CouponActivity extends BaseTitleActivity {

    private TabPageIndicator tabIndicator;
    private UnderlinePageIndicatorEx underlineIndicator;
    private ViewPager viewPager;

    @Override
    protected int getLayoutResId() {
        return ResourceIds.LayoutIds.couponActivity;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(ResourceIds.StringIds.couponTitle));

        setViewClickListener(ResourceIds.ViewIds.titleTipButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleCancelDialog dialog = new SimpleCancelDialog(CouponActivity.this);
                dialog.setConfirmBtnText(getString(ResourceIds.StringIds.dialogConfirm));
                dialog.setCancelBtnText("");
                dialog.setTitle(getString(ResourceIds.StringIds.couponDialogTitle));
                dialog.show();
            }
        });

        // The views are looked up only after super.onCreate has run, so the layout from
        // getLayoutResId is in place for findViewById.
        initViews();
    }

    private void initViews() {
        tabIndicator = (TabPageIndicator) findViewById(ResourceIds.ViewIds.tabIndicator);
        underlineIndicator = (UnderlinePageIndicatorEx) findViewById(ResourceIds.ViewIds.underlineIndicator);
        viewPager = (ViewPager) findViewById(ResourceIds.ViewIds.viewPager);
        // Fragments and titles are paired by position, and the badge setters address tabs by the
        // same indexes 0, 1 and 2, so a new page needs a fragment, a title and a matching index.
        ArrayList<Fragment> fragments = new ArrayList<Fragment>(3);
        fragments.add(CouponFragment.newInstance(0));
        fragments.add(CouponFragment.newInstance(1));
        fragments.add(CouponFragment.newInstance(2));
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragmentsAndTitles(fragments, new String[]{getString(ResourceIds.StringIds.couponFirstTab), getString(ResourceIds.StringIds.couponSecondTab), getString(ResourceIds.StringIds.couponThirdTab)});
        viewPager.setAdapter(pagerAdapter);
        //缓存两个页面
        viewPager.setOffscreenPageLimit(2);

        tabIndicator.setTabType(1);
        tabIndicator.setViewPager(viewPager);
        // The underline gets page changes through the tab indicator and also binds to the pager
        // itself below, so both indicators stay in step during a swipe.
        tabIndicator.setOnPageChangeListener(underlineIndicator);

        underlineIndicator.setWidth(2f);
        underlineIndicator.setFades(false);
        underlineIndicator.setViewPager(viewPager);
    }

    /**
     * The null check turns a call made before initViews into a no-op instead of a crash; this
     * setter targets tab index 2.
     */
    public void setThirdTabBadge(int num) {
        if (tabIndicator != null) {
            tabIndicator.updateTabCount(2, num);
        }
    }

    public void setFirstTabBadge(int num) {
        if (tabIndicator != null) {
            tabIndicator.updateTabCount(0, num);
        }
    }

    public void setSecondTabBadge(int num) {
        if (tabIndicator != null) {
            tabIndicator.updateTabCount(1, num);
        }
    }

}
