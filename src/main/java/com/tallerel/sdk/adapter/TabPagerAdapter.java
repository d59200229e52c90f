/*
 * Feeds a ViewPager with a caller-supplied list of fragments and matching tab titles, set together
 * after construction; until then it reports zero pages.
 */
package com.tallerel.sdk.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> fragments;
    private String[] titles;

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Stores the references as given, so later changes to the same list show up in getCount.
     */
    public void setFragmentsAndTitles(ArrayList<Fragment> fragments, String[] titles) {
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments != null && fragments.size() > 0) {
            return fragments.get(position);
        }
        return null;
    }

    /**
     * Does not call the superclass, so fragments that scroll out of range are left in the
     * FragmentManager rather than removed.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public String getPageTitle(int position) {
        // A missing array or a position past its end gives an empty title, so titles may be
        // shorter than the fragment list.
        return (titles != null && position < titles.length) ? titles[position] : "";
    }
}
