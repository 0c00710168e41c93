/*
 * Shows the ranking screen as a row of tabs over a swipeable pager, one page per entry of the
 * rank_list string array. onCreate sets the adapter on the pager before handing the pager to the
 * tab strip, which then reads its titles and count from that adapter; start is the launch helper.
 */
package com.pridatra.videoliveplatform.mainpage.ranklist.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.ranklist.view.fragment.RanklistFragment;

import tv.panda.uikit.activity.BaseActivity;
import com.pridatra.videoliveplatform.view.FixedViewPager;
import tv.panda.uikit.views.smarttab.SmartTabLayout;

public class RanklistActivity extends BaseActivity {

    private SmartTabLayout tabLayout;
    private FixedViewPager viewPager;
    private RanklistPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranklist);
        setToolbarNavigationIcon(R.drawable.btn_title_back);
        tabLayout = (SmartTabLayout) findViewById(R.id.tabs);
        viewPager = (FixedViewPager) findViewById(R.id.pager);
        // Each title string also becomes that page's category, so the array's text decides what
        // each page loads.
        pagerAdapter = new RanklistPagerAdapter(getSupportFragmentManager(), getResources().getStringArray(R.array.rank_list));
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, RanklistActivity.class);
        context.startActivity(intent);
    }

    /**
     * Builds one fragment per title. FragmentPagerAdapter calls getItem only for a position that
     * has no fragment yet, so a page's category is fixed when the page is first created.
     */
    class RanklistPagerAdapter extends FragmentPagerAdapter {
        private String[] titles;

        public RanklistPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return RanklistFragment.newInstance(titles[position]);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
