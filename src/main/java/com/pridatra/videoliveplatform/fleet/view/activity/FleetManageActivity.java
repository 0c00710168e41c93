/*
 * Hosts a three-tab management screen for one fleet, whose ID comes from the launch intent. launch
 * packs the fleet ID and a show type into extras, and onCreate reads them back before it builds
 * the views. The pager adapter uses the stored groupId to build each tab's fragment when that tab
 * is first needed: a management fragment, a web page whose URL is built from the ID, and a member
 * management fragment that also gets the signed-in user's rid. A show type of "applyfragment"
 * opens the screen on the third tab.
 */
package com.pridatra.videoliveplatform.fleet.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.api2.PageUrls;
import com.pridatra.videoliveplatform.fleet.base.BaseFleetNoFragmentActivity;
import com.pridatra.videoliveplatform.fleet.view.fragment.FleetManageFrament;
import com.pridatra.videoliveplatform.fleet.view.fragment.FleetMemberManageFragment;
import tv.panda.hudong.library.view.WebViewFragment;

import tv.panda.uikit.views.smarttab.SmartTabLayout;

public class FleetManageActivity extends BaseFleetNoFragmentActivity {

    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private FleetMangePagerAdapter pagerAdapter;
    //车队ID
    private String groupId;
    private String showType;

    /**
     * The extra keys "groupid" and "showtype" must match the keys read in readIntentExtras. A null
     * type leaves the first tab selected.
     */
    public static void launch(Context context, String groupId, String type) {
        Intent intent = new Intent(context, FleetManageActivity.class);
        intent.putExtra("groupid", groupId);
        intent.putExtra("showtype", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fleetmanage);

        initStatusBar();
        // Extras are read before initViews because both the adapter's fragments and the starting
        // tab depend on groupId and showType.
        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        this.groupId = getIntent().getStringExtra("groupid");
        this.showType = getIntent().getStringExtra("showtype");
    }

    private void initViews() {
        setToolbarNavigationIcon(R.drawable.toolbar_back_icon_white);
        tabLayout = (SmartTabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new FleetMangePagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        // Index 2 is the member management tab, the third entry in titles. Any other or empty
        // showType stays on tab 0.
        if (!TextUtils.isEmpty(showType) && showType.equals("applyfragment")) {
            viewPager.setCurrentItem(2);
        }
    }

    public class FleetMangePagerAdapter extends FragmentPagerAdapter {

        private String[] titles = null;

        public FleetMangePagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            // The order of titles sets both the tab count returned by getCount and which getItem
            // case each title labels.
            titles = new String[]{getString(R.string.fleet_fragment_manage_title), getString(R.string.fleet_fragment_topic_manage_title),
                    getString(R.string.fleet_fragment_member_manage)};
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // FragmentPagerAdapter calls this only when the fragment manager holds no fragment for
            // the position, so groupId is read at that moment. Positions outside 0..2 return null.
            switch (position) {
                case 0:
                    fragment = FleetManageFrament.newInstance(groupId);
                    break;
                case 1:
                    fragment = WebViewFragment.newInstance(PageUrls.getCarteamManageUrl(groupId, pandaApp));
                    break;
                case 2:
                    fragment = FleetMemberManageFragment.newInstance(String.valueOf(accountService.getUserInfo().rid), groupId);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

}
