/*
 * Supplies one skill-book page per occupation level to a ViewPager, and titles each page with its
 * level. setData replaces the level list and refreshes the pager. getItem then builds a
 * HeroSkillBooksFragment from that level's occupations. instantiateItem and destroyItem keep a
 * position-to-fragment cache, so callers can reach a live page through getFragment, and
 * clearFragments empties that cache.
 */
package com.pridatra.videoliveplatform.hero.view.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.pridatra.videoliveplatform.hero.data.model.OccupationLevelInfo;
import com.pridatra.videoliveplatform.hero.view.HeroSkillBooksFragment;

import java.util.ArrayList;
import java.util.List;

public class HeroSkillBooksAdapter extends FragmentPagerAdapter {
    private List<OccupationLevelInfo> occupationInfoList;
    /**
     * Holds only the pages the pager currently has instantiated: instantiateItem adds entries and
     * destroyItem drops them.
     */
    private SparseArray<Fragment> fragmentCache = new SparseArray<>();

    public HeroSkillBooksAdapter(FragmentManager fm) {
        super(fm);
        occupationInfoList = new ArrayList<>();
    }


    public void setData(List<OccupationLevelInfo> occupationInfoList) {
        // A null or empty list is ignored, so the previous levels and pages stay as they were;
        // otherwise the contents are copied into the adapter's own list.
        if (occupationInfoList != null && occupationInfoList.size() > 0) {
            this.occupationInfoList.clear();
            this.occupationInfoList.addAll(occupationInfoList);
            notifyDataSetChanged();
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Positions past the end of the list get a plain empty Fragment rather than an index
        // error.
        return position < occupationInfoList.size() ? HeroSkillBooksFragment.newInstance(occupationInfoList.get(position).occupations) : new Fragment();
    }

    @Override
    public int getCount() {
        return occupationInfoList.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A level of 3 gives the title "Lv.3", and out-of-range positions get an empty title.
        return position < occupationInfoList.size() ? "Lv." + occupationInfoList.get(position).level : "";
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may hand back a fragment the FragmentManager already holds without
        // calling getItem, so caching its result records the fragment actually shown.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragmentCache.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragmentCache.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getFragment(int position) {
        // Returns null when the page at that position is not currently instantiated.
        return fragmentCache.get(position);
    }

    public void clearFragments() {
        fragmentCache.clear();
    }
}
