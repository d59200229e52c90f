/*
 * Serves a fixed list of fragments as pager pages through FragmentStatePagerAdapter, with the page
 * count and order taken straight from the list.
 */
package com.tallerel.sdk.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

// 片段列表适配器
public class FragmentListAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments;

    public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        // An index past the end returns null instead of throwing.
        if (fragments != null && i < fragments.size()) {
            return fragments.get(i);
        }
        return null;
    }
}
