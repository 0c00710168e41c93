/*
 * Screen that shows the pages of the FollowFragmentManager singleton in a ViewPager linked to a
 * SlidingTabLayout. The adapter asks the provider for every fragment, count and title. Selecting a
 * page reports gz0002 for page 0 and gz0003 for any other page. On restart, every page except
 * index 1 reloads. On destroy, the adapter is detached, the provider is released and a static flag
 * on HudongFragment is set.
 */
package tv.panda.hudong.list.follow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.ui.SlidingTabLayout;
import tv.panda.hudong.list.search.view.SearchOrFollowBaseFragment;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.tab.view.fragment.HudongFragment;

public class FollowActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private FollowFragmentManager pagesProvider;

    /**
     * The entry event is reported right after the start request, on the caller's context.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, FollowActivity.class));
        DotUtil.dot(context, "gz0001");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hd_list_follow_layout);
        initToolbar();

        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_follow);
        viewPager = (ViewPager) findViewById(R.id.pager_follow);

        pagesProvider = FollowFragmentManager.getInstance();
        // The adapter keeps no pages of its own; it reads them from the provider on each call.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pagesProvider.getFragment(position);
            }

            @Override
            public int getCount() {
                return pagesProvider.getCount();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pagesProvider.getTitle(position);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The indicator is redrawn from the page index and the scroll fraction, so it
                // follows the finger while swiping.
                tabLayout.redrawIndicator(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                String followId = (position == 0 ? "gz0002" : "gz0003");
                DotUtil.dot(FollowActivity.this, followId, 0);
            }
        });
        // Both tabs are made visible, and the sliding indicator image is set before the tabs are
        // linked to the pager.
        tabLayout.setTabVisibleCount(2);
        tabLayout.setSlideIcon(R.drawable.hd_follow_tab_indecator);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.general_toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationIcon(R.drawable.hd_follow_back);
        toolbar.setNavigationOnClickListener(FinishClickListener.create(this));
    }

    void onNavigationClick(View v) {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A failure while detaching the adapter is logged under the "SearchActivity" tag rather
        // than thrown. This way, release and the flag update below still run.
        try {
            if (viewPager != null) {
                viewPager.setAdapter(null);
            }
        } catch (Exception e) {
            Log.e("SearchActivity", "onDestroy: ", e);
        }
        pagesProvider.release();
        // Every destroy sets the shared static HudongFragment.sIsShowRedPoint to true.
        HudongFragment.sIsShowRedPoint = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Index 1 is never reloaded here. Of the other pages, the one on screen calls refresh()
        // and the rest rerun search(""). For example, with 2 pages and current item 0, page 0
        // refreshes. With current item 1, page 0 reruns search("").
        for (int i = 0; i < pagesProvider.getCount(); i++) {
            SearchOrFollowBaseFragment fragment = pagesProvider.getFragment(i);
            int item = viewPager.getCurrentItem();
            if (i == 1) {
                // page 1 is left as it is
                continue;
            }
            if (i == item) {
                fragment.refresh();
            } else {
                fragment.search("");
            }
        }
    }

    /**
     * Called by FollowPersonFragment after it enters a room. It reruns page 1's search with an
     * empty keyword.
     */
    void resetSearch() {
        pagesProvider.getFragment(1).search("");
    }
}
