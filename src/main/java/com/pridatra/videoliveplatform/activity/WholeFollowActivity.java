/*
 * Shows the user's follows as two swipeable tabs under a title bar, and a feature flag chooses the
 * second tab's title and fragment. onCreate builds the adapter from getTabTitles through setup,
 * then jumps to the tab named by the show_tab extra. Page statistics are reported on start and
 * cleared on stop, and a follow-changed event goes out on the bus when the screen is destroyed.
 */
package com.pridatra.videoliveplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config2.FeatureControl;
import com.pridatra.videoliveplatform.fragment.FollowLiveFragment;
import com.pridatra.videoliveplatform.fragment.FollowLiveXingYanFragment;
import com.pridatra.videoliveplatform.fragment.XingYanLiveFragment;
import com.pridatra.videoliveplatform.mainpage.base.statistic.PageStatistics;
import com.pridatra.videoliveplatform.model.RbiCode;

import de.greenrobot.event.EventBus;

import tv.panda.statistic.PageEvent;
import tv.panda.statistic.StatisticAgent;
import tv.panda.uikit.activity.BaseActivity;
import tv.panda.videoliveplatform.event.FollowChangedEvent;

public class WholeFollowActivity extends BaseActivity {
    private static String pageName = "follow";

    protected TabLayout tabLayout;
    protected ViewPager viewPager;
    protected FollowPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setShowTitleBar(true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_whole_follow);
        initTitleBar(R.drawable.btn_title_back);
        // Registered here and unregistered in onDestroy, after the change event has been posted.
        EventBus.getDefault().register(this);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);

        // setup has to run before the show_tab check below, because that check reads pagerAdapter.
        setup(getTabTitles());


        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra means tab 0, and an index at or past the tab count is ignored; for
            // example, show_tab 2 with two tabs keeps the first tab.
            int tabIdx = intent.getIntExtra("show_tab", 0);
            if (tabIdx < pagerAdapter.getCount()) { // 有tab并且对应tab存在
                // 展示指定 tab 的内容
                tabLayout.setScrollPosition(tabIdx, 0, true);
                viewPager.setCurrentItem(tabIdx);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Posted on every destroy, whether or not a follow actually changed.
        EventBus.getDefault().post(new FollowChangedEvent("XINGYAN_FOLLOW_CHANGED", ""));
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected String[] getTabTitles() {
        // Both arrays have two entries, which fixes the tab count. getItem reads the same flag, so
        // the second tab's title and fragment stay paired.
        return FeatureControl.isXingxiuEnabled() ? new String[]{"我的关注", "星秀星颜"} : new String[]{"我的关注", "我的星颜"};
    }

    public void setup(String[] tabs){
        // The tab layout takes its tabs and titles from this adapter through the pager.
        pagerAdapter = new FollowPagerAdapter(getSupportFragmentManager(), tabs);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onStart() {
        super.onStart();
        application.getRbiReporter().report(application, pageName, RbiCode.ACTION_SHOW, "");
        // Same reporting as the single follow screen, and onStop clears the current page.
        StatisticAgent.setCurrentPage(pageName);
        PageStatistics.post(new PageEvent(pageName));
        StatisticAgent.setCurrentPageId("0");
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatisticAgent.setCurrentPage((String)null);
    }

    /**
     * The tab count comes from the title array, but getItem builds real fragments only for
     * positions 0 and 1, and any further position gets an empty Fragment.
     */
    public class FollowPagerAdapter extends FragmentPagerAdapter {
        protected String[] tabTitles;

        public FollowPagerAdapter(FragmentManager fm, String[] tabs) {
            super(fm);
            this.tabTitles = tabs;
        }

        public void setTabs(String[] tabs) {
            this.tabTitles = tabs;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when no fragment exists yet for that
            // position, so each tab is built once per fragment manager.
            if (position == 0) {
                return FollowLiveFragment.newInstance();
            } else if (position == 1) {
                if (FeatureControl.isXingxiuEnabled()) {
                    return FollowLiveXingYanFragment.newInstance();
                } else {
                    return XingYanLiveFragment.newInstance(2, 202, 1, "xingyan");
                }
            } else {
                return new Fragment();
            }
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }
}
