package com.tallerel.sdk.ui.widget.indicator;

/**
 * A pager adapter that implements this gives each tab of a TabPageIndicator its count.
 */
public interface TabCountProvider {
    int getTabCount(int position);
}
