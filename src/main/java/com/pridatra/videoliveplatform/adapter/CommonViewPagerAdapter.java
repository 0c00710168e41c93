/*
 * A ViewPager adapter whose pages are prebuilt views, each with a title. instantiateItem adds the
 * page's view to the pager and returns that same view as the page key, which isViewFromObject
 * matches by identity and destroyItem removes. Pages are replaced as a whole through setPages.
 */
package com.pridatra.videoliveplatform.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CommonViewPagerAdapter<T extends CommonViewPagerAdapter.PageItem> extends PagerAdapter {
    private List<T> items = new ArrayList<>();

    /**
     * A null or empty list leaves the current pages unchanged, but the pager is still notified.
     */
    public void setPages(List<T> pages) {
        if (pages != null && !pages.isEmpty()) {
            items.clear();
            items.addAll(pages);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // Removes the destroyed page object itself, since setPages may have replaced the
        // list.
        ViewGroup vg = (ViewGroup)container;
        vg.removeView((View) object);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ViewPager viewpager = (ViewPager) container;
        // Every PageItem's view must be non-null and must not already have a parent, or addView
        // fails.
        viewpager.addView(items.get(position).view);

        return items.get(position).view;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).title;
    }

    /**
     * Holds one page: the title returned by getPageTitle and the view shown for it.
     */
    public static class PageItem {
        public String title;
        public View view;
    }
}
