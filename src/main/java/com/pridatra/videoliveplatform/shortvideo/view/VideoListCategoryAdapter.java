/*
 * Supplies one swipeable page per short-video category. Each page is titled by the category's
 * cname and built from its ename. The constructor copies the category list, and getItem picks one
 * of three fragment types from the useNewFragment flag and the ename. The pager's setPrimaryItem
 * callback records the visible fragment, which callers read through getCurrentFragment. Because
 * this is a FragmentStatePagerAdapter, the pager may destroy pages and rebuild them later, so
 * getItem can run more than once for the same position.
 */
package com.pridatra.videoliveplatform.shortvideo.view;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.pridatra.videoliveplatform.fragment.VideoListFragment;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.view.fragment.VideoListFragment2;
import com.pridatra.videoliveplatform.mainpage.tabs.home.view.DailyRecVideoListFragment;
import com.pridatra.videoliveplatform.shortvideo.model.ShortVideoCategoryList;

import java.util.ArrayList;
import java.util.List;

public class VideoListCategoryAdapter extends FragmentStatePagerAdapter {
    private List<ShortVideoCategoryList.ShortVideoCategory> categories;

    private boolean useNewFragment = false;

    private Fragment currentFragment;

    public VideoListCategoryAdapter(FragmentManager fm, @NonNull List<ShortVideoCategoryList.ShortVideoCategory> list,
                                    boolean newVideoListFragment) {
        super(fm);
        this.useNewFragment = newVideoListFragment;
        // The list is copied, so later changes to the caller's list do not change this adapter's
        // page count or titles.
        categories = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public VideoListCategoryAdapter(FragmentManager fm, @NonNull List<ShortVideoCategoryList.ShortVideoCategory> list) {
        this(fm, list, false);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position past the end falls back to the base class title instead of throwing.
        return categories != null && categories.size() > position ? categories.get(position).cname : super
                .getPageTitle(position);
    }

    /**
     * Returns null for any position outside the list, so callers must handle a missing ename.
     */
    public String getEnameAt(int position) {
        if (categories == null || position < 0 || position >= categories.size()) {
            return null;
        }

        return categories.get(position).ename;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // With useNewFragment true, ename "day" gets DailyRecVideoListFragment and every other
        // ename gets VideoListFragment2. With it false, every category gets VideoListFragment. A
        // position out of range returns null.
        if (categories != null && categories.size() > position) {
            ShortVideoCategoryList.ShortVideoCategory data = categories.get(position);
            if (useNewFragment) {
                if ("day".equals(data.ename)) {
                    fragment = DailyRecVideoListFragment.newInstance(data.ename);
                } else {
                    fragment = VideoListFragment2.newInstance(data.ename);
                }
            } else {
                fragment = VideoListFragment.newInstance(data.ename);
            }
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return categories != null ? categories.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Stored before delegating to the base class; the field stays null until the pager first
        // reports a primary page.
        currentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
