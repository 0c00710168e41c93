/*
 * Navigation grid for a user-customizable home section. It shows up to nine entries on five
 * columns with no item spacing, and processNaviList appends a fixed "more" entry. Nine entries
 * plus that entry make ten items, two full rows, and the parent's click listener skips the stat
 * for the appended last item.
 */
package com.pridatra.videoliveplatform.view.navigationview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.model.list.SliderNaviItemInfo;

import java.util.ArrayList;
import java.util.List;

public class HomeUserCustomNavigationView extends HomeNavigationView {
    public HomeUserCustomNavigationView(Context context) {
        super(context);
    }

    public HomeUserCustomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeUserCustomNavigationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getItemDecortion() {
        return 0;
    }

    @Override
    protected SliderNaviItemInfo getFunctionItem() {
        // A new instance is built on each call, so the parent's null check and processNaviList
        // each get their own object.
        SliderNaviItemInfo info = new SliderNaviItemInfo();
        info.isMoreFunction = true;
        info.title = "更多分类";
        info.url = "talmetro://view/more";
        info.type = "4";
        info.click_trace  = "navs_index$1_talmetro://view/more";
        return info;
    }

    /**
     * The "more" entry is added to a copy of mlist, and only when mlist is non-empty. An empty or
     * null list stays as it is, so setNaviList still hides the view.
     */
    @Override
    protected List<SliderNaviItemInfo> processNaviList(List<SliderNaviItemInfo> mlist) {
        SliderNaviItemInfo function = getFunctionItem();
        if(mlist != null && mlist.size() > 0 && function != null){
            mlist = new ArrayList<SliderNaviItemInfo>(mlist);
            mlist.add(function);
        }
        return mlist;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager(Context context) {
        return new GridLayoutManager(context, 5);
    }

    @Override
    protected int getItemMaxNum() {
        // Nine keeps room for the appended entry within two rows of five.
        return 9;
    }
}
