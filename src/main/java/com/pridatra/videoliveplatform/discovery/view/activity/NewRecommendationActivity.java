/*
 * Shows two recommendation tabs in a ViewPager linked to a SmartTabLayout. Each tab holds a
 * NewRecommendationFragment built for its own category key. A page listener reports a show event
 * whenever a tab is selected. A posted call reports the first tab, because ViewPager does not call
 * onPageSelected for its starting page. Page start and stop are reported in onStart and onStop.
 */
package com.pridatra.videoliveplatform.discovery.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.discovery.view.fragment.NewRecommendationFragment;
import com.pridatra.videoliveplatform.model.RbiCode;

import tv.panda.uikit.activity.BaseActivity;
import tv.panda.uikit.views.smarttab.SmartTabLayout;

public class NewRecommendationActivity extends BaseActivity {

    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_recommendation);

        initViews();
    }

    private void initViews() {
        setToolbarNavigationIcon(R.drawable.btn_title_back);

        tabLayout = (SmartTabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);

        // The title array sets the page count through getCount. Its order must match getItem:
        // index 0 maps to "rmyx" and index 1 to "yllm".
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), new String[]{"热门游戏", "娱乐联盟"});
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);

        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 reports "xrgame"; any other page reports "xryule".
                statisticService.reportEvent(pandaApp, position == 0 ? "xrgame" : "xryule", RbiCode.ACTION_SHOW, "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(onPageChangeListener);

        // Posted so the first tab's show event fires once the pager is in the message queue.
        // Without it, page 0 would only be reported after the user returns to it from another tab.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                onPageChangeListener.onPageSelected(0);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        statisticService.pageStart(getApplicationContext(), pandaApp);
    }

    @Override
    protected void onStop() {
        statisticService.pageStop(getApplicationContext(), pandaApp);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds each tab's fragment from its position. It records live fragments in a SparseArray
     * keyed by position.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {
        /**
         * An entry is filled in instantiateItem and dropped in destroyItem, so it holds only the
         * fragments the pager currently keeps.
         */
        protected SparseArray<Fragment> fragments = new SparseArray<Fragment>();
        protected String[] tabTitles;

        public MainPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            tabTitles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return NewRecommendationFragment.newInstance("rmyx");
            } else if (position == 1) {
                return NewRecommendationFragment.newInstance("yllm");
            } else {
                // A blank fragment for any position other than 0 or 1, for example if a third
                // title were added.
                return new Fragment();
            }
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return an existing fragment from the FragmentManager instead of
            // calling getItem. Recording here covers both cases.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

    }
}
