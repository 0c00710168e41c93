/*
 * Pages over a list of prebuilt views. Each view itself is the page key, so adding, matching and
 * removing pages all work by view identity.
 */
package tv.panda.hudong.xingyan.liveroom.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Describe:守护PagerAdapter
 */
public class GuardViewPagerAdapter extends PagerAdapter {
    /**
     * Held by reference, so later changes to the caller's list change the pages.
     */
    private List<View> views;

    public GuardViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so it must not still be attached elsewhere when added
        // here.
        container.addView(views.get(position));
        return views.get(position);
    }

    /**
     * The default result keeps existing pages in place, so notifyDataSetChanged alone does not
     * rebuild pages already shown.
     */
    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages instead of throwing.
        return views != null ? views.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Identity works because instantiateItem returns the view itself as the key.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
