/*
 * Horizontally scrollable strip of tabs kept in step with a ViewPager. setViewPager installs this
 * view as the pager's page change listener and calls updateTabs, which builds one tab per adapter
 * page, with the tab class chosen by tabType. A tab click sets the pager's item; when the page
 * changes the pager reports onPageSelected, which marks the matching tab selected, posts a scroll
 * that centers it and forwards the event. setCurrentItem and updateTabs need a bound pager.
 */
package com.tallerel.sdk.ui.widget.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tallerel.sdk.util.ResourceIds;

/**
 * 可横向滚动的选项卡指示器，与ViewPager联动。
 *
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * Used when the adapter returns a null page title.
     */
    private static final CharSequence emptyTitle = "";
    /**
     * Chooses the tab class in addTab: 0 (the default) a RedCountTabLayout, 1 a
     * TextCountTabLayout, 2 a NewTabLayout; any other value adds no tabs.
     */
    private int tabType;

    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    /**
     * A {@link Runnable} for scrolling a tab to the center.
     */
    private Runnable pendingScroll;

    /**
     * View pager.
     */
    private ViewPager viewPager;

    /**
     * Page change listener attached to the view pager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Tab container linear layout.
     */
    private final TabContainerLayout tabContainer;

    /**
     * On tab reselected listener.
     */
    private OnTabReselectedListener onTabReselectedListener;


    /**
     * the current item.
     */
    private int currentItem;

    /**
     * tag最大宽度
     */
    private int maxTabWidth;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabContainerLayout getIcsLinearLayout() {
        return tabContainer;
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        setHorizontalScrollBarEnabled(false);

        // Tab container.
        tabContainer = new TabContainerLayout(context, ResourceIds.IdRes.tabPageIndicatorStyle);
        addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A scroll taken off the queue on detach is still held in the field, so it is posted again
        // on reattach.
        if (pendingScroll != null) {
            post(pendingScroll);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An EXACTLY width makes the container fill the viewport, so the weighted tabs share the
        // full width.
        final boolean fillViewport = widthMode == MeasureSpec.EXACTLY;
        setFillViewport(fillViewport);

        final int childCount = tabContainer.getChildCount();
        // With more than two tabs, the limit is 40% of the width (1080 gives 432). With two tabs
        // it is half (540). With one tab or an unspecified width there is no limit. addTab copies
        // this value at creation, and each measure passes it to every tab.
        if (childCount > 1 &&
                (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                maxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * .4f);
            } else {
                maxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            maxTabWidth = -1;
        }
        for (int i = 0; i < childCount; i++) {
            ((TabLayout) tabContainer.getChildAt(i)).setMaxTabWidth(maxTabWidth);
        }

        // 首先记录一下宽度参数
        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        if (fillViewport && oldWidth != newWidth && viewPager != null) {
            // Recenter the tab display if we're at a new (scrollable) size.
            setCurrentItem(currentItem);
        }
    }

    /**
     * Only one scroll is pending at a time; an earlier one is cancelled first. Posting defers the
     * math until after layout, so the tab's left edge and width are current. The target centers
     * the tab: left 600 and width 200 in a 1000-wide view give 600 - 400 = 200. The field is
     * cleared after running so a reattach does not repeat it.
     */
    private void scrollToTab(int tabIndex) {
        final View tabView = tabContainer.getChildAt(tabIndex);
        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
        }
        pendingScroll = new Runnable() {
            public void run() {
                final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                pendingScroll = null;
            }
        };
        post(pendingScroll);
    }

    /**
     * Each tab gets width 0 and weight 1, so tabs split the container equally when it fills the
     * viewport; its index is the page the click listener sends to the pager.
     */
    protected void addTab(int index, CharSequence text, int count) {
        if (tabType == 1) {
            TextCountTabLayout tabView = new TextCountTabLayout(getContext(), text, count);

            tabView.setMaxTabWidth(maxTabWidth);
            tabView.setFocusable(true);
            tabView.setIndex(index);
            tabView.setOnClickListener(tabClickListener);

            tabContainer.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        } else if (tabType == 0) {
            RedCountTabLayout countTabView = new RedCountTabLayout(getContext(), text, count);
            countTabView.setMaxTabWidth(maxTabWidth);
            countTabView.setFocusable(true);
            countTabView.setIndex(index);
            countTabView.setOnClickListener(tabClickListener);

            tabContainer.addView(countTabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        } else if (tabType == 2) {
            NewTabLayout tabLayout = new NewTabLayout(getContext(), text);
            tabLayout.setMaxTabWidth(maxTabWidth);
            tabLayout.setFocusable(true);
            tabLayout.setIndex(index);
            tabLayout.setOnClickListener(tabClickListener);

            tabContainer.addView(tabLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(
            int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Tabs are updated before the outside listener runs, so it already sees the new selection.
        setCurrentItem(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    /**
     * Set current item.
     *
     * @param item pager item
     */
    public void setCurrentItem(int item) {
        // Also moves the pager, so a direct call selects a page as well as a tab. An item outside
        // the tab range leaves no tab selected and starts no scroll.
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }

        currentItem = item;
        viewPager.setCurrentItem(item);

        final int tabCount = tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = tabContainer.getChildAt(i);
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (isSelected) {
                scrollToTab(item);
            }
        }
    }

    /**
     * Set page change listener.
     *
     * @param listener page change listener
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // setViewPager takes the pager's single page change listener slot, so other code listens
        // through here; each page event is forwarded to this listener.
        pageChangeListener = listener;
    }

    /**
     * Set on tab reselected listener.
     *
     * @param listener on tab reselected listener
     */
    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        onTabReselectedListener = listener;
    }

    /**
     * Read by addTab while tabs are built; set it before setViewPager, or call updateTabs
     * afterwards.
     */
    public void setTabType(int type) {
        tabType = type;
    }

    /**
     * Tab click listener.
     */
    protected final OnClickListener tabClickListener = new OnClickListener() {
        public void onClick(View v) {
            final TabLayout tabView = (TabLayout) v;
            // The pager's item is read before it changes so a click on the already selected tab
            // can be told apart; ViewPager reports no onPageSelected for an unchanged item, so the
            // reselect listener is the only callback then.
            final int oldSelected = viewPager.getCurrentItem();
            final int newSelected = tabView.getIndex();
            viewPager.setCurrentItem(newSelected);
            if (oldSelected == newSelected && onTabReselectedListener != null) {
                onTabReselectedListener.onTabReselected(newSelected);
            }
        }
    };

    /**
     * Set ViewPager.
     *
     * @param view ViewPager
     */
    public void setViewPager(ViewPager view) {
        // Rebinding the same pager does nothing. Binding uses the pager's single-listener setter,
        // and the previous pager's listener is cleared.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(null);
        }
        final PagerAdapter adapter = view.getAdapter();
        // A pager without an adapter is rejected, since updateTabs reads titles and counts from
        // the adapter.
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        viewPager = view;
        viewPager.setOnPageChangeListener(this);
        updateTabs();
    }

    /**
     * Update tabs.
     */
    public void updateTabs() {
        // Rebuilds from scratch: every tab is removed and one is added per adapter page. Counts
        // come from the adapter only when it implements TabCountProvider; otherwise each tab gets
        // 0.
        tabContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();

        TabCountProvider countProvider = null;
        if (adapter instanceof TabCountProvider) {
            countProvider = (TabCountProvider) adapter;
        }

        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                title = emptyTitle;
            }

            addTab(i, title, countProvider != null ? countProvider.getTabCount(i) : 0);
        }
        // Keeps the selection in range after the page count shrinks: 3 pages with currentItem 5
        // give 2, and 0 pages give 0.
        if (currentItem >= count) {
            currentItem = Math.max(count - 1, 0);
        }
        setCurrentItem(currentItem);

        // Remeasure so onMeasure recomputes maxTabWidth for the new tab count.
        requestLayout();
    }

    /**
     * 更新tab的计数
     *
     * @param position 选项卡索引
     * @param count 计数值
     */
    public void updateTabCount(int position, int count) {
        // getChildAt gives null for an out-of-range position, which matches neither type, so
        // nothing happens; a NewTabLayout also ignores counts. A text count tab is told whether
        // its page is current.
        View childView = tabContainer.getChildAt(position);
        if (childView instanceof RedCountTabLayout) {
            RedCountTabLayout countTabLayout = (RedCountTabLayout) childView;
            countTabLayout.setCounts(count);
        } else if (childView instanceof TextCountTabLayout) {
            TextCountTabLayout txtCountTabLayout = (TextCountTabLayout) childView;
            txtCountTabLayout.setCount(count, viewPager.getCurrentItem() == position);
        }
    }
}
