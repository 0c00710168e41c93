/*
 * Shows one inflated OccupationLayout page per occupation item in a ViewPager, and titles each
 * page with the occupation name. getCount, instantiateItem and getPageTitle all read by position
 * from the list passed to the constructor. Each page view is itself the pager's key object, so
 * isViewFromObject compares by identity and destroyItem removes that object as a view.
 */
package com.pridatra.videoliveplatform.hero.view.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.hero.data.model.OccupationInfoItem;
import com.pridatra.videoliveplatform.hero.view.OccupationLayout;

import java.util.ArrayList;

import tv.panda.videoliveplatform.AppServices;

public class OccupationPagerAdapter extends PagerAdapter {
    private ArrayList<OccupationInfoItem> occupationInfos;
    private AppServices app;

    public OccupationPagerAdapter(AppServices app, ArrayList<OccupationInfoItem> occupationInfos) {
        this.app = app;
        this.occupationInfos = occupationInfos;
    }

    @Override
    public int getCount() {
        return occupationInfos.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The layout is inflated from the application context with no parent, so the view has to
        // be added to the container explicitly below.
        OccupationLayout occupationLayout = (OccupationLayout) (LayoutInflater.from(app.getApplication()).inflate(R.layout.layout_occupation, null, false));
        OccupationInfoItem occupationInfoItem = occupationInfos.get(position);
        occupationLayout.bindOccupation(occupationInfoItem);
        container.addView(occupationLayout);
        // Returning the view itself makes it the key object that the pager later passes to
        // isViewFromObject and destroyItem.
        return occupationLayout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return occupationInfos.get(position).occupationName;
    }
}
