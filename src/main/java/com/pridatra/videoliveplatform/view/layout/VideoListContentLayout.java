/*
 * A vertical tab strip over a ViewPager whose pages are short-video categories. Each constructor
 * inflates getLayoutRes into this view and looks up R.id.tabs and R.id.pager, so a subclass can
 * supply its own layout if it keeps those ids. setup must be given a non-empty category list
 * before the other methods do anything. Until then the adapter is null: scrollToTop and
 * dispatchActivityResult do nothing, and getCurrentFragment returns null. Once set up, the pager's
 * current item is used to find the page that receives scroll and activity-result requests.
 */
package com.pridatra.videoliveplatform.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.shortvideo.model.ShortVideoCategoryList;
import com.pridatra.videoliveplatform.shortvideo.view.VideoListCategoryAdapter;

import de.greenrobot.event.EventBus;

import java.util.List;

import tv.panda.uikit.views.smarttab.SmartTabLayout;
import tv.panda.videoliveplatform.event.MessageEvent2;

public class VideoListContentLayout extends LinearLayout {
    protected SmartTabLayout tabLayout;
    protected ViewPager viewPager;
    protected VideoListCategoryAdapter adapter;
    protected Context context;

    public VideoListContentLayout(Context context) {
        super(context);
        this.context = context;
        initView(this.getLayoutRes());
    }

    public VideoListContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(this.getLayoutRes());
    }

    public VideoListContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(this.getLayoutRes());
    }

    @TargetApi(21)
    public VideoListContentLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView(this.getLayoutRes());
    }

    @LayoutRes
    protected int getLayoutRes() {
        return R.layout.layout_shortvideo_content_internal;
    }


    private void initView(@LayoutRes int layoutRes) {
        this.setOrientation(LinearLayout.VERTICAL);
        inflate(this.getContext(), layoutRes, this);
        tabLayout = (SmartTabLayout) this.findViewById(R.id.tabs);
        viewPager = (ViewPager) this.findViewById(R.id.pager);
    }

    public void setup(FragmentManager mgr, List<ShortVideoCategoryList.ShortVideoCategory> list) {
        // A null or empty list leaves the pager without an adapter. Calling setup again with a
        // list replaces the adapter and rebinds the tabs.
        if (list != null && list.size() > 0) {
            adapter = new VideoListCategoryAdapter(
                    mgr, list);
            viewPager.setAdapter(adapter);
            // The tab strip is bound only after the pager has its adapter.
            tabLayout.setViewPager(viewPager);
        }
    }

    public void scrollToTop() {
        if (adapter != null) {
            int pos = viewPager.getCurrentItem();
            // The visible page is identified by its ename. A null ename posts nothing; otherwise a
            // YL_SCROLL_TOP MessageEvent2 tagged with that ename goes to the default EventBus.
            String ename = adapter.getEnameAt(pos);
            if (ename != null) {
                EventBus.getDefault().post(new MessageEvent2("YL_SCROLL_TOP", ename));
            }
        }
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if (adapter != null && adapter.getCurrentFragment() != null) {
            // Only the fragment the adapter reports as current receives the result; other pages
            // never see it, and with no current fragment the result is dropped.
            adapter.getCurrentFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    public Fragment getCurrentFragment() {
        return adapter != null ? adapter.getCurrentFragment() : null;
    }


}
