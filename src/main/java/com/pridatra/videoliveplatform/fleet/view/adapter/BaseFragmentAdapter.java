/*
 * Feeds a fixed list of fragments and their tab titles to a ViewPager through
 * FragmentPagerAdapter. Page count, pages and titles are all read by position from the two arrays
 * given at construction.
 */
package com.pridatra.videoliveplatform.fleet.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 视图翻译器(Fragment)
 */
public class BaseFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private String[] titles;


    protected BaseFragmentAdapter() {
        super(null);
    }

    public BaseFragmentAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return hasNoFragments() ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        return hasNoFragments() ? 0 : fragments.size();
    }

    /**
     * A null fragment list is treated as empty, so getCount returns 0 and getItem returns null.
     */
    public boolean hasNoFragments() {
        return fragments == null;
    }

    @Override
    public CharSequence getPageTitle(int position) {//设置标题
        // titles is indexed by the same position as fragments, so it needs an entry for each page.
        return titles[position];
    }
}
