/*
 * A ViewPager adapter over a list of views with optional titles. views is package-visible and must
 * be assigned before the pager asks for the count. Each view is its own page key. getPageTitle
 * falls back to the base title when titles is null or too short.
 */
package com.pridatra.videoliveplatform.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class LiveRoomChartAdapter  extends PagerAdapter{
    List<View> views;
    private String[] titles;

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles != null && position <= titles.length - 1 ? titles[position] : super.getPageTitle(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(View view, int position, Object object) {
        ((ViewPager)view).removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(View view, int position) {
        ((ViewPager)view).addView(views.get(position), 0);
        return views.get(position);
    }
}
