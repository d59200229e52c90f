/*
 * Shows the current user's red packet rewards in up to three tabs (upgrade, login, share), along
 * with the amount and pool for the selected tab and a per-tab countdown. The flow starts in
 * onCreate, which binds views, fills the user and role header and asks the presenter to load data.
 * The presenter is built in initPresenter with this activity as its view. showRedPacketData keeps
 * the result in dataInfo, copies the three end times into countdowns and rebuilds the pager. Page
 * selection then drives the amount texts and restarts the countdown. Each tab is identified only
 * by comparing its fragment's title with the fixed tabTitles entries.
 */
package com.tallerel.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.tallerel.framework.base.BaseMvpActivity;
import com.tallerel.sdk.adapter.FragmentListAdapter;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.common.entity.RedPacketDataInfo;
import com.tallerel.sdk.common.user.UserManager;
import com.tallerel.sdk.config.ActivityNavigator;
import com.tallerel.sdk.config.ButtonHelper;
import com.tallerel.sdk.dialog.AmountDialog;
import com.tallerel.sdk.dialog.MessageDialog2;
import com.tallerel.sdk.api.RoleInfo;
import com.tallerel.sdk.fragment.RedPacketListFragment;
import com.tallerel.sdk.presenter.RedPacketDataPresenter;
import com.tallerel.sdk.ui.widget.AlphaImageView;
import com.tallerel.sdk.ui.widget.AlphaTextView;
import com.tallerel.sdk.ui.widget.SimpleViewPagerIndicator;
import com.tallerel.sdk.util.AppUtil;
import com.tallerel.sdk.util.DeviceInfo;
import com.tallerel.sdk.util.DipUtil;
import com.tallerel.sdk.util.DrawableUtil;
import com.tallerel.sdk.util.ResourceIds;
import com.tallerel.sdk.util.ResourceIds.ColorRes;
import com.tallerel.sdk.util.ResourceIds.Ids;
import com.tallerel.sdk.util.ResourceIds.StringIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view, the click handler for every header button and the listener that
 * each list fragment reports share results to.
 */
public class RedPacketActivity extends BaseMvpActivity<RedPacketDataPresenter> implements RedPacketDataPresenter.RedPacketDataView, View.OnClickListener, RedPacketListFragment.ShareResultListener {


    private View titleSpacer;
    private View titleBar;
    private View loggedInLayout;
    private View loginPrompt;
    private TextView userNameText;
    private TextView roleInfoText;
    private SimpleViewPagerIndicator tabIndicator;
    private ViewPager viewPager;
    private FragmentListAdapter pagerAdapter;
    private AlphaTextView shareButton;
    private TextView amountText;
    private TextView rewardText;
    private TextView countdownText;
    private View rewardLayout;
    private AlphaImageView giftIcon;
    private AlphaImageView helpIcon;
    private TextView countText;
    private AlphaTextView inviteButton;
    private AlphaTextView withdrawButton;
    private AlphaTextView exchangeButton;
    private AlphaTextView closeButton;

    private View contentLayout;

    /**
     * Holds the loading and error state: a default hint while loading, a message with a retry
     * button on error, and hidden once data arrives.
     */
    private ButtonHelper stateView;
    private RoleInfo roleInfo;
    private RedPacketDataInfo dataInfo;
    /**
     * Remaining time for the upgrade, login and share tabs, always in that order whatever tabs are
     * shown; it is null before any data arrives and when the data is null. Every entry drops by
     * one on each tick, so the values are treated as seconds.
     */
    private long[] countdowns;
    /**
     * Index 0 is the upgrade tab, 1 is login and 2 is share; the strings are read once from the
     * SDK context when the activity is constructed. Because tabs are matched by these strings, two
     * equal titles would make their tabs indistinguishable.
     */
    private final String[] tabTitles = new String[]{
            SdkRuntime.getContext().getString(ResourceIds.StringIds.tabUpgrade),
            SdkRuntime.getContext().getString(ResourceIds.StringIds.tabLogin),
            SdkRuntime.getContext().getString(ResourceIds.StringIds.tabShare)};
    /**
     * Index of the selected page, kept across reloads so setupPager can restore the same tab when
     * it still exists.
     */
    private int currentPage;
    private ViewPager.OnPageChangeListener pageListener;
    /**
     * Posted on countdownText and removed before every repost and in onDestroy, so at most one
     * tick is pending at a time.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            tickCountdown();
        }
    };

    @Override
    protected int getLayoutResId() {
        return ResourceIds.LayoutIds.activityRedPacket;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the bound fields, so a view not listed here does
        // nothing.
        if (v == inviteButton) {
            // Passes the titles of all current pages, then the labels of any enabled extra packet
            // types; see shareTargets.
            ActivityNavigator.startRedPacketDetail(shareTargets());
        } else if (v == withdrawButton) {
            ActivityNavigator.startRedPacketExtractRecord(0);
        } else if (v == exchangeButton) {
            // The rule comes from the last loaded data, so after an error clears dataInfo this
            // shows the empty-rule toast instead of a dialog.
            String rule = dataInfo != null ? dataInfo.getRule() : null;
            if (TextUtils.isEmpty(rule)) {
                showToast(getString(StringIds.emptyRule));
            } else {
                new MessageDialog2(this)
                        .setMessage(rule)
                        .show();
            }
        } else if (v == giftIcon) {
            ActivityNavigator.startLiveRedPacket();
        } else if (v == helpIcon) {
            ActivityNavigator.startOverlordRedPacket();
        } else if (v == shareButton) {
            // Passes the type code of the selected tab: 1 for upgrade, 2 for login, 5 for share,
            // or -1 when there is no page.
            ActivityNavigator.startGearWithdraw(selectedTabType());

        } else if (v == closeButton) {
            finish();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: views must be bound before refreshUserInfo touches them, and loading
        // starts last so that any callback finds the views ready.
        initViews();
        refreshUserInfo();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so the runnable cannot run against this activity after it is
        // destroyed.
        if (countdownTask != null && countdownText != null) {
            countdownText.removeCallbacks(countdownTask);
        }
    }


    /**
     * Returns true when at least one of the three lists has entries; showRedPacketData uses this
     * to decide whether to show the content area and build the pager.
     */
    private boolean hasAnyReward(RedPacketDataInfo info) {
        if (info == null) return false;
        if (info.getUpgradeRedPackList() != null && info.getUpgradeRedPackList().size() > 0) return true;
        if (info.getLoginRedPackList() != null && info.getLoginRedPackList().size() > 0) return true;
        if (info.getShareRedPackList() != null && info.getShareRedPackList().size() > 0) return true;
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // When the activity is brought back with a new intent, the role header is rebuilt and the
        // data reloaded, because login state may have changed.
        super.onNewIntent(intent);
        refreshUserInfo();
        loadData();
    }

    private void loadData() {
        // The presenter was built in initPresenter with this activity as its view.
        mPresenter.loadRedPacketData();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        stateView = new ButtonHelper((findViewById(Ids.stateView)));
        titleBar = findViewById(Ids.titleBar);
        contentLayout = findViewById(Ids.contentLayout);
        titleSpacer = findViewById(Ids.titleSpacer);
        loggedInLayout = findViewById(Ids.loggedInLayout);
        loginPrompt = findViewById(Ids.loginPrompt);
        userNameText = findViewById(Ids.userNameText);
        roleInfoText = findViewById(Ids.roleInfoText);
        tabIndicator = findViewById(Ids.tabIndicator);
        viewPager = findViewById(Ids.viewPager);
        shareButton = findViewById(Ids.shareButton);
        amountText = findViewById(Ids.amountText);
        rewardText = findViewById(Ids.rewardText);
        countdownText = findViewById(Ids.countdownText);
        rewardLayout = findViewById(Ids.headerActionsLayout);
        giftIcon = findViewById(Ids.giftIcon);
        helpIcon = findViewById(Ids.helpIcon);
        countText = findViewById(Ids.countText);
        inviteButton = findViewById(Ids.inviteButton);
        withdrawButton = findViewById(Ids.withdrawButton);
        exchangeButton = findViewById(Ids.exchangeButton);
        closeButton = findViewById(Ids.closeButton);
        // Corner radii are converted from dip: 10 for the share button and the count badge, 13.75
        // for the close button.
        shareButton.setBackground(DrawableUtil.solidRoundRect(getResources().getColor(ColorRes.buttonBackground), DipUtil.dipToPixels(this, 10f)));
       countText.setBackground(DrawableUtil.solidRoundRect(getResources().getColor(ColorRes.countBackground), DipUtil.dipToPixels(this, 10f)));
        closeButton.setBackground(DrawableUtil.solidRoundRect(getResources().getColor(ColorRes.buttonBackground), DipUtil.dipToPixels(this, 13.75f)));
        // Posted so the layout params exist after the first layout pass; the top margin is the
        // status bar height plus 14.5dp.
        closeButton.post(new Runnable() {
            @Override
            public void run() {
                if (closeButton.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) closeButton.getLayoutParams()).topMargin = AppUtil.getStatusBarHeightByApp() + DeviceInfo.dpToPx(14.5f);
                }
            }
        });
        tabIndicator.setTextDpSize(15);
        tabIndicator.setTextSelectDpSize(15);
        tabIndicator.setColorTextNormal(getResources().getColor(ColorRes.tabTextNormal));
        tabIndicator.setColorTextSelected(getResources().getColor(ColorRes.tabTextSelected));
        // Tabs get a fixed width of 80dp with a 60dp indicator line, both converted to pixels.
        tabIndicator.setFixTabWidth(DeviceInfo.dpToPx(80f));
        tabIndicator.setIndicatorWidth(DeviceInfo.dpToPx(60f));
        pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only scroll progress is forwarded; the indicator draws its underline between
                // tabs from this.
                tabIndicator.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // currentPage is set first so a later reload restores this tab, then the amounts
                // and the countdown switch to the new tab.
                currentPage = position;
                updateAmountTexts();
                tickCountdown();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(pageListener);
        tabIndicator.setOnIndicatorItemClickListener(new SimpleViewPagerIndicator.OnIndicatorItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Guards against taps on an indicator index that has no page, for example before
                // the data arrives.
                if (pagerAdapter != null && index < pagerAdapter.getCount()) {
                    viewPager.setCurrentItem(index, true);
                }
            }
        });
        inviteButton.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);
        giftIcon.setOnClickListener(this);
        helpIcon.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void refreshUserInfo() {
        // A null role is treated as logged out: the user block and login counter are hidden and
        // the login prompt is shown.
        roleInfo = SdkRuntime.getRoleInfo();
        if (roleInfo == null) {
            // 未登录
            loggedInLayout.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
            loginPrompt.setVisibility(View.VISIBLE);
        } else {
            loggedInLayout.setVisibility(View.VISIBLE);
            countText.setVisibility(View.VISIBLE);
            loginPrompt.setVisibility(View.GONE);
            userNameText.setText(UserManager.getUserName());
            //区服 & 角色等级 & 角色名
            StringBuilder roleInfoStr = new StringBuilder();
            if (!TextUtils.isEmpty(roleInfo.getServerName())) {
                roleInfoStr.append(roleInfo.getServerName());
            }
            if (!TextUtils.isEmpty(roleInfo.getRoleLevel()) || !TextUtils.isEmpty(roleInfo.getRoleName())) {
                // The newline is added only when a server name was already appended, so a role
                // without a server starts on the first line.
                if (!roleInfoStr.toString().equals("")) {
                    roleInfoStr.append("\n");

                }
                if (!TextUtils.isEmpty(roleInfo.getRoleLevel())) {
                    roleInfoStr.append(roleInfo.getRoleLevel());
                    roleInfoStr.append("级");
                    if (!TextUtils.isEmpty(roleInfo.getRoleName())) {
                        roleInfoStr.append(getString(StringIds.space));
                        roleInfoStr.append(getString(StringIds.space));
                        roleInfoStr.append("角色名");
                        roleInfoStr.append(getString(StringIds.separator));
                        roleInfoStr.append(roleInfo.getRoleName());
                    }

                } else {
                    if (!TextUtils.isEmpty(roleInfo.getRoleName())) {
                        roleInfoStr.append("角色名");
                        roleInfoStr.append(getString(StringIds.separator));
                        roleInfoStr.append(roleInfo.getRoleName());
                    }
                }

            }

            roleInfoText.setText(roleInfoStr.toString());
        }

        // 状态栏高度适配
        titleBar.post(new Runnable() {
            @Override
            public void run() {
                if (titleBar.getMeasuredHeight() > 0) {
                    titleSpacer.getLayoutParams().height = titleBar.getMeasuredHeight() + AppUtil.getStatusBarHeightByApp();
                    titleSpacer.setVisibility(View.VISIBLE);
                    titleBar.setBackgroundColor(getResources().getColor(ResourceIds.ColorRes.titleBarBackground));
                    if (titleBar.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                        ((FrameLayout.LayoutParams) titleBar.getLayoutParams()).topMargin = AppUtil.getStatusBarHeightByApp();
                    }
                } else {
                    titleSpacer.setVisibility(View.GONE);
                    titleBar.setBackgroundColor(getResources().getColor(ResourceIds.ColorRes.tabTextSelected));
                    if (titleBar.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                        ((FrameLayout.LayoutParams) titleBar.getLayoutParams()).topMargin = AppUtil.getStatusBarHeightByApp();
                    }
                }
            }
        });
    }

    @Override
    public void showLoading() {
        stateView.showDefaultHint();
    }

    @Override
    public RedPacketDataPresenter initPresenter() {
        return new RedPacketDataPresenter(this);
    }

    @Override
    public void showError(String message) {
        // Clearing dataInfo makes the exchange button show the empty-rule toast and makes later
        // amount refreshes fall back to zeros; the retry button simply calls loadData again.
        dataInfo = null;
        stateView.showButton(message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    /**
     * Adds a fragment only for each non-empty list, always in upgrade, login, share order, and
     * returns null when none qualifies. Each fragment gets this activity as its share listener,
     * and only the share tab also receives the share count and share text.
     */
    private List<Fragment> createFragments(RedPacketDataInfo dataInfo) {
        List<Fragment> list = null;
        if (dataInfo != null) {
            String tip = dataInfo.getTip();
            if (dataInfo.getUpgradeRedPackList() != null && dataInfo.getUpgradeRedPackList().size() > 0) {
                list = new ArrayList<>();
                list.add(RedPacketListFragment.newInstance(tabTitles[0], dataInfo.getUpgradeRedPackList(), tip, this));
            }
            if (dataInfo.getLoginRedPackList() != null && dataInfo.getLoginRedPackList().size() > 0) {
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(RedPacketListFragment.newInstance(tabTitles[1], dataInfo.getLoginRedPackList(), tip, this));

            }
            if (dataInfo.getShareRedPackList() != null && dataInfo.getShareRedPackList().size() > 0) {
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(RedPacketListFragment.newInstanceWithShare(tabTitles[2], dataInfo.getShareRedPackList(), tip, dataInfo.getShareNum(), dataInfo.getShareTxt(), this));
            }

        }

        return list;
    }

    /**
     * Applies the same emptiness checks in the same order as createFragments, so titles and pages
     * line up index by index. For example, with an empty upgrade list the result is the login and
     * share titles, and page 0 is the login tab. A null input gives an empty array.
     */
    private String[] buildTabTitles(RedPacketDataInfo dataInfo) {
        List<String> titleList = new ArrayList<>();
        if (dataInfo != null) {
            if (dataInfo.getUpgradeRedPackList() != null && dataInfo.getUpgradeRedPackList().size() > 0) {
                titleList.add(tabTitles[0]);
            }
            if (dataInfo.getLoginRedPackList() != null && dataInfo.getLoginRedPackList().size() > 0) {
                titleList.add(tabTitles[1]);
            }
            if (dataInfo.getShareRedPackList() != null && dataInfo.getShareRedPackList().size() > 0) {
                titleList.add(tabTitles[2]);

            }
        }
        return titleList.toArray(new String[0]);
    }


    private void setupPager(RedPacketDataInfo dataInfo) {
        List<Fragment> fragments = createFragments(dataInfo);
        String[] titles = buildTabTitles(dataInfo);
        // Every tab count is zero, so the indicator shows titles only.
        int[] counts = new int[titles.length];
        tabIndicator.setTitlesAndCounts(titles, counts);
        tabIndicator.setVisibility(titles.length > 0 ? View.VISIBLE : View.GONE);
        // A new adapter is created on each load and replaces the previous one.
        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        if (pagerAdapter.getCount() > 0) {
            // Restores the previous page when it still exists, otherwise falls back to page 0. For
            // example, currentPage 2 with only two pages now resets to 0.
            if (currentPage >= 0 && currentPage < pagerAdapter.getCount()) {
                viewPager.setCurrentItem(currentPage);
            } else {
                currentPage = 0;
                viewPager.setCurrentItem(currentPage);
            }
            // For page 0 the listener is invoked directly so that the amount texts and countdown
            // are filled in for the first tab.
            if (viewPager.getCurrentItem() == 0 && pageListener != null) {
                pageListener.onPageSelected(0);
            }
        } else {
            currentPage = 0;
            // With no pages there is no tab to show amounts for, so both lines show 0.00.
            showZeroAmounts();
        }
    }

    private int selectedTabType() {
        // The code depends on the title of the fragment under the current item, not on the page
        // index, because the index of each tab shifts when some lists are empty.
        String title = currentTabTitle();
        if (!TextUtils.isEmpty(title)) {
            if (title.equals(tabTitles[0])) {
                return 1;
            } else if (title.equals(tabTitles[1])) {
                return 2;
            } else if (title.equals(tabTitles[2])) {
                return 5;
            }
        }
        return -1;
    }


    @Override
    public void showRedPacketData(RedPacketDataInfo dataInfo) {
        this.dataInfo = dataInfo;
        stateView.hide();
        if (this.dataInfo != null) {
            // The end times are copied afresh on every load, so each reload restarts the countdown
            // from the loaded values rather than from the previous ticks.
            countdowns = new long[]{this.dataInfo.getUpgradeRedPackEndTime(), this.dataInfo.getLoginRedPackEndTime(), this.dataInfo.getShareRedPackEndTime()};
        } else {
            countdowns = null;
        }
        // When every list is empty the content area is hidden and the pager is left as it was.
        if (hasAnyReward(this.dataInfo)) {
            contentLayout.setVisibility(View.VISIBLE);
            setupPager(this.dataInfo);
        } else {
            contentLayout.setVisibility(View.GONE);
        }
        updateRewardIcons();
        // Both counters default to 0 when there is no data, so the formatted login count text is
        // always set.
        int loginTotal = 0;
        int continueTotal = 0;
        if (this.dataInfo != null) {
            loginTotal = this.dataInfo.getLoginTotal();
            continueTotal = this.dataInfo.getLoginContinueTotal();
        }
        countText.setText(String.format(getString(StringIds.loginCountFormat), loginTotal,continueTotal));

    }

    private void updateRewardIcons() {
        // The row is shown when either flag equals 1, and each icon is then shown or hidden by its
        // own flag; any other flag value counts as off.
        if (dataInfo != null && (dataInfo.getAnchorRedPackEnable() == 1 || dataInfo.getBazhuRedPackEnable() == 1)) {
            rewardLayout.setVisibility(View.VISIBLE);
            giftIcon.setVisibility(dataInfo.getAnchorRedPackEnable() == 1 ? View.VISIBLE : View.GONE);
            helpIcon.setVisibility(dataInfo.getBazhuRedPackEnable() == 1 ? View.VISIBLE : View.GONE);
        } else {
            rewardLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void showAvailableAmount(long upgradeMoney) {
        // Skipped when the activity is no longer alive, since this callback can arrive after the
        // user has left.
        if (AppUtil.isActivityAlive(this)) {
            if (this.dataInfo != null) {
                // With no loaded data the value is dropped, and updateAmountTexts falls back to
                // zeros.
                this.dataInfo.setUpgradeMoney(upgradeMoney);
            }
            updateAmountTexts();
        }
    }

    @Override
    public void showFrozenAmount(long loginMoney) {
        if (AppUtil.isActivityAlive(this)) {
            if (AppUtil.isActivityAlive(this)) {
                if (this.dataInfo != null) {
                    // Same as showAvailableAmount, but the value goes into the login amount.
                    this.dataInfo.setLoginMoney(loginMoney);
                }
                updateAmountTexts();
            }
        }
    }


    /**
     * Chooses the amount and pool pair for the tab under the current item, wraps each formatted
     * number in a coloured font tag and renders it through Html.fromHtml. Every path without a
     * recognised tab, page or data ends in showZeroAmounts.
     */
    private void updateAmountTexts() {
        if (pagerAdapter != null && pagerAdapter.getCount() > 0 && dataInfo != null) {
            // The tab is identified by the fragment's title rather than by its index, for the same
            // reason as in selectedTabType.
            Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            if (fragment instanceof RedPacketListFragment) {
                String title = ((RedPacketListFragment) fragment).getTitle();
                if (!TextUtils.isEmpty(title)) {
                    if (title.equals(tabTitles[0])) {
                        // dataInfo is known to be non-null here, since the outer check requires
                        // it; a failed reload can clear it while old pages remain.
                        amountText.setText(Html.fromHtml(String.format(getString(StringIds.amountFormat),getString(StringIds.separator), "<font color='#F00000'>" + DeviceInfo.formatAmount((dataInfo.getUpgradeMoney())) + "</font>")));
                        rewardText.setText(
                                Html.fromHtml(String.format(getString(StringIds.poolFormat), getString(StringIds.separator),"<font color='#ff8500'>" + DeviceInfo.formatAmount((dataInfo.getUpgradeMoneyPool())) + "</font>", getString(StringIds.separator))));

                    } else if (title.equals(tabTitles[1])) {
                        // The login tab shows the login amount and login pool.
                        amountText.setText(Html.fromHtml(String.format(getString(StringIds.amountFormat), getString(StringIds.separator),"<font color='#F00000'>" + DeviceInfo.formatAmount((dataInfo.getLoginMoney())) + "</font>")));
                        rewardText.setText(
                                Html.fromHtml(String.format(getString(StringIds.poolFormat), getString(StringIds.separator),"<font color='#ff8500'>" + DeviceInfo.formatAmount((dataInfo.getLoginMoneyPool())) + "</font>", getString(StringIds.separator))));

                    } else if (title.equals(tabTitles[2])) {
                        // The share tab shows the share amount and share pool.
                        amountText.setText(Html.fromHtml(String.format(getString(StringIds.amountFormat), getString(StringIds.separator),"<font color='#F00000'>" + DeviceInfo.formatAmount((dataInfo.getShareMoney())) + "</font>")));
                        rewardText.setText(
                                Html.fromHtml(String.format(getString(StringIds.poolFormat), getString(StringIds.separator),"<font color='#ff8500'>" + DeviceInfo.formatAmount((dataInfo.getShareMoneyPool())) + "</font>", getString(StringIds.separator))));
                    } else {
                        showZeroAmounts();
                    }
                } else {
                    showZeroAmounts();
                }
            } else {
                showZeroAmounts();
            }
        } else {
            showZeroAmounts();
        }
    }

    private void showZeroAmounts() {
        // Uses the same format strings and colours as the real amounts, with a literal 0.00 in
        // place of a formatted value.
        amountText.setText(Html.fromHtml(String.format(getString(StringIds.amountFormat), getString(StringIds.separator),"<font color='#F00000'>0.00</font>")));
        rewardText.setText(Html.fromHtml(String.format(getString(StringIds.poolFormat), getString(StringIds.separator),"<font color='#ff8500'>0.00</font>", getString(StringIds.separator))));

    }

    /**
     * Returns null when there are no pages or when the current page is not a
     * RedPacketListFragment; callers treat null as "no known tab".
     */
    private String currentTabTitle() {
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            if (fragment instanceof RedPacketListFragment) {
                return ((RedPacketListFragment) fragment).getTitle();

            }

        }
        return null;
    }

    /**
     * Shows the remaining time for the current tab, then decrements all three entries and reposts
     * itself a second later. All tabs therefore count down in step while only the selected one is
     * displayed.
     */
    private void tickCountdown() {
        // No repost happens on these early returns, so the tick chain stops until the next page
        // selection calls this again.
        if (isFinishing()) return;
        if (countdownText == null || countdownText.getVisibility() != View.VISIBLE) return;
        // 取消之前的定时任务
        if (countdownTask != null && countdownText != null) {
            countdownText.removeCallbacks(countdownTask);
        }
        if (countdowns == null) {
            countdownText.setText(getString(StringIds.countdownEnded));
            return;
        }
        String title = currentTabTitle();
        // A title that matches none of the three fixed titles shows the ended text and stops the
        // chain.
        if (title == null || (!title.equals(tabTitles[0])
                && !title.equals(tabTitles[1])
                && !title.equals(tabTitles[2]))) {
            countdownText.setText(getString(StringIds.countdownEnded));
            return;
        }

        long seconds = 0;
        if (title.equals(tabTitles[0])) {
            seconds = countdowns[0];
        } else if (title.equals(tabTitles[1])) {
            seconds = countdowns[1];
        } else {
            seconds = countdowns[2];
        }
        // When the current tab has run out, the ended text is shown, but ticking continues while
        // any entry is still zero or more. For example, {0, -1, 5} on the upgrade tab becomes {-1,
        // -2, 4} and reposts. Once all three entries are negative, the chain stops.
        if (seconds <= 0) {
            countdownText.setText(getString(StringIds.countdownEnded));
            //继续减一秒

            if(countdowns[0]>=0||countdowns[1]>=0||countdowns[2]>=0){
                countdowns[0] = countdowns[0] - 1;
                countdowns[1] = countdowns[1] - 1;
                countdowns[2] = countdowns[2] - 1;
                countdownText.postDelayed(countdownTask, 1000);
            }
            return;
        }
        // The formatted time is wrapped in a coloured font tag inside the countdown format string.
        countdownText.setText(Html.fromHtml(
                String.format(getString(StringIds.countdownFormat), "<font color='#ff8500'>" + formatCountdown(seconds) + "</font>")));
        //减少一秒
        countdowns[0] = countdowns[0] - 1;
        countdowns[1] = countdowns[1] - 1;
        countdowns[2] = countdowns[2] - 1;
        countdownText.postDelayed(countdownTask, 1000);
    }

    /**
     * Splits the seconds into days, hours, minutes and seconds, with negative input clamped to
     * zero. For example, 90061 seconds is 1 day, 1 hour, 1 minute and 1 second, giving "1" plus
     * the day unit plus "01:01:01".
     */
    private String formatCountdown(long seconds) {
        if (seconds < 0) seconds = 0;
        long day = seconds / (24 * 60 * 60);
        long hour = (seconds % (24 * 60 * 60)) / (60 * 60);
        long minute = (seconds % (60 * 60)) / 60;
        long second = seconds % 60;
        return day + getString(StringIds.dayUnit) + padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(second);
    }

    private String padTwoDigits(long value) {
        // Values below 10 get a leading zero, so 7 becomes "07" and 12 stays "12".
        return (value < 10 ? "0" : "") + value;
    }

    /**
     * Lists the titles of all pages in page order, then the anchor and overlord labels for each
     * flag equal to 1. The second block runs whether or not pages exist, and the result is empty
     * when neither applies.
     */
    private String[] shareTargets() {
        List<String> targetList = new ArrayList<>();
        if (pagerAdapter!=null&&pagerAdapter.getCount()>0){
            for (int i=0;i<pagerAdapter.getCount();i++){
                Fragment fragment = pagerAdapter.getItem(i);
                if (fragment instanceof RedPacketListFragment){
                    targetList.add(((RedPacketListFragment) fragment).getTitle());
                }
            }

        } if (dataInfo != null) {
            if (dataInfo.getAnchorRedPackEnable() == 1) {
                targetList.add(getString(StringIds.anchorRedPacket));
            }
            if (dataInfo.getBazhuRedPackEnable() == 1) {
                targetList.add(getString(StringIds.overlordRedPacket));
            }
        }

        return targetList.toArray(new String[0]);
    }

    @Override
    public void onShareResult(long availableAmount, long frozenAmount,
                              long helpAmount, long helpFrozenAmount,
                              long giftAmount, long giftFrozenAmount) {

        // The reported values are written into dataInfo: frozenAmount into the upgrade amount,
        // helpAmount into the upgrade pool, helpFrozenAmount into the login amount, giftAmount
        // into the login pool and giftFrozenAmount into the anchor amount. The displayed amounts
        // are then refreshed. The dialog shows availableAmount even when there is no loaded data.
        if (AppUtil.isActivityAlive(this)) {
            if (dataInfo != null) {
                dataInfo.setUpgradeMoney(frozenAmount);
                dataInfo.setUpgradeMoneyPool(helpAmount);

                dataInfo.setLoginMoney(helpFrozenAmount);
                dataInfo.setLoginMoneyPool(giftAmount);

                dataInfo.setAnchorMoney(giftFrozenAmount);


            }
            updateAmountTexts();
            new AmountDialog(this).setAmount(availableAmount).show();
        }
    }

}
