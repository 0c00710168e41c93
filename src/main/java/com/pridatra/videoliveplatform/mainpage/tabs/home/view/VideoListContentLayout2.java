/*
 * Provides a variant of the video list content layout with its own layout resource. It fills the
 * inherited viewPager with one page per short-video category and binds the inherited tabLayout to
 * it. Scroll-to-top is not done directly: the name of the visible page is broadcast on the default
 * EventBus for whoever handles it. setup must have run with a non-empty list before scrollToTop
 * does anything.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.home.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.base.data.EventNameData;
import com.pridatra.videoliveplatform.shortvideo.model.ShortVideoCategoryList;
import com.pridatra.videoliveplatform.shortvideo.view.VideoListCategoryAdapter;
import com.pridatra.videoliveplatform.view.layout.VideoListContentLayout;

import de.greenrobot.event.EventBus;

import java.util.List;

public class VideoListContentLayout2 extends VideoListContentLayout {

    public VideoListContentLayout2(Context context) {
        super(context);
    }

    public VideoListContentLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoListContentLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoListContentLayout2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_shortvideo_content_internal2;
    }


    @Override
    public void setup(FragmentManager fm, List<ShortVideoCategoryList.ShortVideoCategory> data) {
        // A null or empty list returns early and leaves any earlier adapter and pages in place.
        if (data == null || data.size() <= 0) {
            return;
        }
        // Each non-empty call replaces the adapter. The tab strip is bound only after the pager
        // has the new adapter, so it reads the new pages.
        adapter = new VideoListCategoryAdapter(fm, data, true);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void scrollToTop() {
        if (adapter != null) {
            // Looks up the name for the page currently shown. A null or empty name posts nothing,
            // and so does a missing adapter.
            String ename = adapter.getEnameAt(viewPager.getCurrentItem());
            if (!TextUtils.isEmpty(ename)) {
                EventBus.getDefault().post(new EventNameData(ename));
            }
        }

    }


}
