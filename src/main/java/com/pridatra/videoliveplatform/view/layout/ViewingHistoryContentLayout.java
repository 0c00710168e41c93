/*
 * Shows the viewing history as two swipeable pages under a tab strip: streamers live now and
 * streamers not yet live. Construction inflates the layout and styles the tabs. setup(fm) must be
 * called afterwards to give the pager its adapter and then bind the tab strip to the pager.
 */
package com.pridatra.videoliveplatform.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.r;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fragment.ViewingHistoryFragment;

import com.pridatra.videoliveplatform.view.FixedViewPager;
import tv.panda.uikit.views.PagerSlidingTabStrip;
import tv.panda.utils.DimenUtils;

/**
 * 观看历史区域管理控件
 */
public class ViewingHistoryContentLayout extends LinearLayout {

    private FixedViewPager viewPager;
    // 正在直播和还未开播分页适配器
    private HistoryPagerAdapter pagerAdapter;
    // 分页tab显示控件
    private PagerSlidingTabStrip tabStrip;

    public ViewingHistoryContentLayout(Context context) {
        super(context);
        initViews();
    }

    public ViewingHistoryContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ViewingHistoryContentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ViewingHistoryContentLayout(Context context, AttributeSet attrs, int defStyle, int defRes) {
        super(context, attrs, defStyle, defRes);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.layout_viewing_content_internal, this);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.setTextColorDrawableResource(R.drawable.bg_tabs_text);
        // The size is given as 15dp and converted to pixels for the screen density.
        tabStrip.setTextSize(DimenUtils.dpToPx(getContext(), 15));
        viewPager = (FixedViewPager) findViewById(R.id.pager);
    }

    /**
     * 设置分页及分页对应fragment
     * @param fm 分页fragment管理器
     */
    public void setup(FragmentManager fm) {
        pagerAdapter = new HistoryPagerAdapter(fm);
        viewPager.setAdapter(pagerAdapter);
        // Bound after the adapter is set, when the pager already has its two pages and their
        // titles.
        tabStrip.setViewPager(viewPager);
    }

    /**
     * 正在直播和还未开播分页适配器
     */
    public class HistoryPagerAdapter extends r {

        /**
         * The array length sets the page count to two; index 0 is "live now" and index 1 is "not
         * yet live".
         */
        public final String[] titles = {
                "正在直播",
                "还未开播"
        };

        public HistoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 passes 0 as the second argument and every other position passes 1; each
            // call creates a new fragment.
            Fragment fragment = null;
            if (position == 0) {
                fragment = ViewingHistoryFragment.newInstance(2, 0);
            } else {
                fragment = ViewingHistoryFragment.newInstance(2, 1);
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes titles directly, so only positions 0 and 1 are valid, which getCount keeps
            // the pager to.
            return titles[position];
        }
    }

}
