/*
 * Adapts a fixed list of GridViews to a ViewPager, with each page view also used as its own key
 * object. setList must be called before the adapter is attached, because getCount reads the list
 * size.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * 竖屏 viewpager pagerView 适配器
 *
 */

public class VerticalViewPagerAdapter extends PagerAdapter {

    private List<GridView>  listView;

    protected VerticalViewPagerAdapter() {
    }

    protected void setList(List<GridView> listView) {
        this.listView = listView;
    }

    public boolean isViewFromObject(View arg0, Object arg1) {
        // Comparing by identity works because instantiateItem returns the page view itself as the
        // key.
        return arg0 == arg1;
    }

    public int getCount() {
        return listView.size();
    }

    /**
     * The page view is inserted at index 0 of the container. destroyItem removes that same
     * instance, so it can be added again later.
     */
    public Object instantiateItem(View arg0, int arg1) {
        ((ViewGroup)arg0).addView(listView.get(arg1), 0);
        return listView.get(arg1);
    }

    public void destroyItem(View arg0, int arg1, Object arg2) {
        ((ViewGroup)arg0).removeView(listView.get(arg1));
    }

}
