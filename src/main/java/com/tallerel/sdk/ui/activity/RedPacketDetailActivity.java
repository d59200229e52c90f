/*
 * Shows one red-packet detail page per type title passed in the intent, in a ViewPager with a tab
 * indicator, under a header of three figures for the current page. getIntentData reads the titles
 * and finishes the activity when there are none; otherwise setupViews builds the indicator, one
 * RedPacketDetailFragment per title and the pager adapter. The activity passes itself to each
 * fragment as its RedPacketCallback. Page changes call updateAmounts, which reads the current
 * fragment's figures and sends them through onAmountChanged to the header. getPacketId answers
 * with the current fragment's id.
 */
package com.tallerel.sdk.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.tallerel.framework.base.BasePresenter;
import com.tallerel.sdk.common.base.BaseTitleActivity;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.DeviceInfo;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.ui.widget.SimpleViewPagerIndicator;
import com.tallerel.sdk.adapter.FragmentListAdapter;
import com.tallerel.sdk.fragment.RedPacketDetailFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedPacketDetailActivity extends BaseTitleActivity<BasePresenter<Void>> implements RedPacketDetailFragment.RedPacketCallback {

    /**
     * Maps each localized tab title to a type code from 1 to 5. The double-brace initializer runs
     * once, when the class loads, so SdkRuntime's context must already be available by then. If
     * two of the title strings are equal, the later put overwrites the earlier one.
     */
    public static final Map<String, Integer> tabTypeMap = new HashMap<String, Integer>() {{
        put(SdkRuntime.getContext().getString(ResourceIds.StringIds.tabTitleType1), 1);
        put(SdkRuntime.getContext().getString(ResourceIds.StringIds.tabTitleType2), 2);
        put(SdkRuntime.getContext().getString(ResourceIds.StringIds.tabTitleType3), 3);
        put(SdkRuntime.getContext().getString(ResourceIds.StringIds.tabTitleType4), 4);
        put(SdkRuntime.getContext().getString(ResourceIds.StringIds.tabTitleType5), 5);
    }};

    /**
     * Tab titles from the intent. They stay null until getIntentData runs, and setupViews relies
     * on them being non-empty.
     */
    private String[] types;

    private TextView headerText1;
    private TextView headerText2;
    private TextView headerText3;
    private SimpleViewPagerIndicator indicator;
    private ViewPager viewPager;
    private FragmentListAdapter pagerAdapter;

    private ViewPager.OnPageChangeListener pageChangeListener;

    private void setupViews() {
        View ll_root = findViewById(ResourceIds.ViewIds.statusBarView);
        indicator = (SimpleViewPagerIndicator) findViewById(ResourceIds.ViewIds.redPacketIndicator);
        viewPager = (ViewPager) findViewById(ResourceIds.ViewIds.redPacketViewPager);
        headerText1 = (TextView) findViewById(ResourceIds.ViewIds.remainingAmountText);
        headerText2 = (TextView) findViewById(ResourceIds.ViewIds.receivedCountText);
        headerText3 = (TextView) findViewById(ResourceIds.ViewIds.totalAmountText);
        // Sizes the status-bar spacer to the real status bar height; it is skipped when the view
        // has no layout params yet.
        if (ll_root.getLayoutParams() != null) {
            ll_root.getLayoutParams().height = AppUtil.getStatusBarHeightByApp();
        }

        indicator.setTextDpSize(15);
        indicator.setTextSelectDpSize(15);
        indicator.setColorTextNormal(getResources().getColor(ResourceIds.ColorRes.textNormal));
        indicator.setColorTextSelected(getResources().getColor(ResourceIds.ColorRes.textSelected));
        indicator.setFixTabWidth(DeviceInfo.dpToPx(80.0F));
        indicator.setIndicatorWidth(DeviceInfo.dpToPx(60.0F));
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                updateAmounts();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        indicator.setOnIndicatorItemClickListener(new SimpleViewPagerIndicator.OnIndicatorItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Ignores indicator clicks past the last page, and any that arrive before the
                // adapter exists.
                if (pagerAdapter != null && index < pagerAdapter.getCount()) {
                    //切到需要特定位置
                    viewPager.setCurrentItem(index, true);
                }
            }
        });

        // The counts array has the same length as the titles and is all zeros.
        indicator.setTitlesAndCounts(types, new int[types.length]);

        final List<Fragment> fragmentList = new ArrayList<>();
        for (String type : types) {
            // A title missing from tabTypeMap gives a null lookup, so the fragment gets -1 as its
            // type instead.
            Integer value = tabTypeMap.get(type);
            fragmentList.add(RedPacketDetailFragment.createFragment(type, value != null ? value : -1, this));
        }
        // Keeps every page alive, e.g. 3 tabs give a limit of 2. With a single tab the limit is 0,
        // which ViewPager raises to its minimum of 1.
        viewPager.setOffscreenPageLimit(fragmentList.size() - 1);

        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        // ViewPager does not fire onPageSelected for the starting page when an adapter is set, so
        // it is called directly to fill the header for page 0.
        if (pagerAdapter.getCount() > 0 && viewPager.getCurrentItem() == 0) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(0);
            }
        }
    }

    /**
     * Defaults all three figures to 0 when there is no page or the current page is not a
     * RedPacketDetailFragment. The figures are passed in the order total, received, remaining.
     */
    private void updateAmounts() {
        long remainingAmount = 0, receivedCount = 0, totalAmount = 0;
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            // getItem returns the fragment instance from the adapter's list, so the figures are
            // read from the object created in setupViews.
            Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            if (fragment instanceof RedPacketDetailFragment) {
                RedPacketDetailFragment detailFragment = (RedPacketDetailFragment) fragment;
                remainingAmount = detailFragment.getRemainingAmount();
                receivedCount = detailFragment.getReceivedCount();
                totalAmount = detailFragment.getTotalAmount();
            }
        }
        onAmountChanged(totalAmount, receivedCount, remainingAmount);
    }

    @Override
    protected void getIntentData() {
        types = getIntent().getStringArrayExtra("KEY_TYPE_ARRAY");
        // Both a missing extra and an empty array end the activity before setupViews, which would
        // otherwise index an empty types array.
        if (types == null || types.length == 0) {
            showToast(getString(ResourceIds.StringIds.redPacketTypeMissing));
            finish();
            return;
        }

        setupViews();
    }

    @Override
    public BasePresenter<Void> initPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIds.LayoutIds.activityRedPacketDetail;
    }

    @Override
    public String getPacketId() {
        // Returns null when there are no pages or the current page is not a
        // RedPacketDetailFragment.
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            if (fragment instanceof RedPacketDetailFragment) {
                RedPacketDetailFragment detailFragment = (RedPacketDetailFragment) fragment;
                return detailFragment.getRedPacketId();
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText(getString(ResourceIds.StringIds.redPacketDetailTitle));
    }

    @Override
    public void onAmountChanged(long totalAmount, long receivedCount, long remainingAmount) {
        // Leaves the header untouched when AppUtil.isActivityAlive(this) is false.
        if (!AppUtil.isActivityAlive(this))
            return;

        // The first header field shows the remaining amount, the second the received count and the
        // third the total. All three go through DeviceInfo.formatAmount, the count included.
        headerText1.setText(String.format("%s：%s", getString(ResourceIds.StringIds.remainingAmountLabel), DeviceInfo.formatAmount(remainingAmount)));
        headerText2.setText(String.format("%s：%s", getString(ResourceIds.StringIds.receivedCountLabel), DeviceInfo.formatAmount(receivedCount)));
        headerText3.setText(String.format("%s：%s", getString(ResourceIds.StringIds.totalAmountLabel), DeviceInfo.formatAmount(totalAmount)));
    }

}
