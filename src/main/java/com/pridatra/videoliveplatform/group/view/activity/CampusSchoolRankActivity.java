/*
 * Two-tab school ranking screen. A CampusSchoolRankMemberLayout page and a
 * CampusSchoolRankActiveLayout page go into a ViewPager with tabs, and the screen opens on the
 * page index taken from the intent. For users whose campus info is not valid, it shows a join
 * banner on each resume and asks for location permission on the first visit only. Page views are
 * reported on creation and on every page change, with a type built from campus validity and the
 * current page. It also listens on EventBus for user-info updates and pushes the new group id to
 * the pages.
 */
package com.pridatra.videoliveplatform.group.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.CommonViewPagerAdapter;
import com.pridatra.videoliveplatform.group.data.model.CampusSchoolInfo;
import com.pridatra.videoliveplatform.group.helper.LocationHelper;
import com.pridatra.videoliveplatform.group.view.layout.CampusSchoolRankActiveLayout;
import com.pridatra.videoliveplatform.group.view.layout.CampusSchoolRankMemberLayout;
import com.pridatra.videoliveplatform.util.AppPreferences;
import com.pridatra.videoliveplatform.view.bannerview.CommonBannerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.uikit.activity.BaseNoFragmentActivity;
import tv.panda.uikit.views.smarttab.SmartTabLayout;
import tv.panda.utils.ClickThrottle;
import tv.panda.videoliveplatform.event.MessageEvent2;
import tv.panda.videoliveplatform.model.CampusInfo;

@Deprecated
public class CampusSchoolRankActivity extends BaseNoFragmentActivity implements CampusSchoolRankMemberLayout.Callback {

    private SmartTabLayout tabLayout;
    private ViewPager pager;
    private List<CommonViewPagerAdapter.PageItem> pages;
    private FrameLayout rootLayout;
    private CommonBannerView bannerView;
    /**
     * Index of the visible tab, taken from the intent and then from the latest onPageSelected;
     * trackPageView reads it.
     */
    private int currentPage;
    /**
     * Holds the requested start page so initViews can select it after the adapter is set.
     */
    private AtomicInteger pageIndex = new AtomicInteger();
    /**
     * Default origin, but parseIntent overwrites it with getStringExtra, which yields null when
     * the extra is absent.
     */
    private String from = "4";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        // Must run before initViews and trackPageView, which read currentPage, pageIndex and from.
        parseIntent();
        setContentView(R.layout.activity_campus_school_rank);
        initViews();
        requestLocationPermission();
        trackPageView();
        // Registered last and unregistered in onDestroy; onEventMainThread receives the events.
        EventBus.getDefault().register(CampusSchoolRankActivity.this);
    }


    @Override
    protected boolean shouldSetStatusBarColor() {
        return false;
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            //0 人气榜 1人品榜
            currentPage = intent.getIntExtra("key_page", 0);
            from = intent.getStringExtra("key_from");
            pageIndex.set(currentPage);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the banner shows again each time a user without valid campus
        // info returns.
        if (!CampusInfo.isValid(pandaApp.getAccountService().getUserInfo().campusInfo)) {
            showJoinBanner();
        }
    }

    /**
     * 首次进入权限申请
     */
    private void requestLocationPermission() {
        // The preference is marked before the permission check, so this prompt logic runs at most
        // once, even when permission was already held.
        if (!CampusInfo.isValid(pandaApp.getAccountService().getUserInfo().campusInfo) && AppPreferences.isFirstCheckCampusLocation(this)) {
            AppPreferences.markCampusLocationChecked(this);
            if (LocationHelper.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) || LocationHelper.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                return;
            }
            // Asks for fine and coarse location together, with request code 1000.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1000);
        }
    }


    private void initViews() {
        setupToolbar(R.drawable.btn_back_normal, Color.parseColor("#1cd39b"), Color.WHITE).setFitsSystemWindows(true);
        rootLayout = (FrameLayout) findViewById(R.id.root);
        tabLayout = (SmartTabLayout) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);
        CommonViewPagerAdapter adapter = new CommonViewPagerAdapter();
        // Kept in a field so updateGroup can reach the page views later.
        pages = createPages();
        adapter.setPages(pages);
        pager.setAdapter(adapter);
        tabLayout.setViewPager(pager);
        if (pageIndex.get() > 0 || pageIndex.get() < pager.getChildCount()) {
            pager.setCurrentItem(pageIndex.get());
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stores the new tab before reporting, so trackPageView uses the selected page.
                currentPage = position;
                trackPageView();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Builds the pages in a fixed order, member ranking at index 0 and active ranking at index 1,
     * which matches the start-page codes and the type mapping in trackPageView. Both layouts use
     * this activity as their callback, so their stat reports reach onStatReport.
     */
    private List<CommonViewPagerAdapter.PageItem> createPages() {
        List<CommonViewPagerAdapter.PageItem> pages = new ArrayList<>();
        CommonViewPagerAdapter.PageItem schoolMemberRankpage = new CommonViewPagerAdapter.PageItem();
        CampusSchoolRankMemberLayout memberLayout = new CampusSchoolRankMemberLayout(this);
        memberLayout.setCallBack(this);
        schoolMemberRankpage.view = memberLayout;
        schoolMemberRankpage.view.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        schoolMemberRankpage.title = "人气榜";
        CommonViewPagerAdapter.PageItem schoolActiveRankpage = new CommonViewPagerAdapter.PageItem();
        CampusSchoolRankActiveLayout activeLayout = new CampusSchoolRankActiveLayout(this);
        activeLayout.setCallBack(this);
        schoolActiveRankpage.view = activeLayout;
        schoolActiveRankpage.view.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        schoolActiveRankpage.title = "人品榜";
        pages.add(schoolMemberRankpage);
        pages.add(schoolActiveRankpage);
        return pages;
    }


    @Deprecated
    public static void start(Context context, String from) {
        // Opens on the first tab.
        start(context, 0, from);
    }

    @Deprecated
    public static void start(Context context, int page, String from) {
        Intent intent = new Intent();
        intent.setClass(context, CampusSchoolRankActivity.class);
        intent.putExtra("key_page", page);
        intent.putExtra("key_from", from);
        context.startActivity(intent);
    }


    private void showJoinBanner() {
        // The banner is created once and reused; later calls only reset its data and show it
        // again.
        if (bannerView == null)
            bannerView = new CommonBannerView(this);
        bannerView.setData(new CommonBannerView.BannerData() {
            @Override
            public String getIconUrl() {
                return null;
            }

            @Override
            public String getTitle() {
                return "在校大学生可以加入校园小组";
            }

            @Override
            public String getDesc() {
                return "为自己的学校增加人气，还会获得神秘礼物哦";
            }

            @Override
            public String getActionText() {
                return "加入";
            }

            @Override
            public String getActionUrl() {
                return null;
            }

            @Override
            public boolean isFinishOnAction() {
                // When launchLoginIfNeeded returns false and ClickThrottle allows the click, the
                // join screen opens and event 10095 is reported; the method returns true in every
                // case.
                if (!WebLoginActivity.launchLoginIfNeeded(accountService, CampusSchoolRankActivity.this, false)) {
                    if (ClickThrottle.isClickAllowed()) {
                        CampusSchoolJoinActivity.start(CampusSchoolRankActivity.this);
                        statisticService.report(pandaApp, "-1&group_id=", "10095", "", "2");
                    }
                }
                return true;
            }
        });
        bannerView.showInFrame(rootLayout);
    }


    @Override
    public void onSchoolInfoLoaded(CampusSchoolInfo campusSchoolInfo) {
    }

    @Override
    public void onStatReport(String location, String msgid, String source, String type) {
        // Forwards stat events from both ranking layouts unchanged.
        statisticService.report(pandaApp, location, msgid, source, type);
    }

    private void updateGroup(List<CommonViewPagerAdapter.PageItem> pages, String groupID) {
        // With null pages, no layout is updated.
        if (pages != null) {
            for (CommonViewPagerAdapter.PageItem page : pages) {
                ((CampusSchoolRankMemberLayout) page.view).setGroupID(groupID);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered after super.onDestroy, pairing the register call in onCreate.
        EventBus.getDefault().unregister(CampusSchoolRankActivity.this);
    }


    public void onEventMainThread(MessageEvent2 event) {
        // Only UPDATE_USERINFO events refresh the pages, using the group id from the current
        // user's campus info.
        if ("UPDATE_USERINFO".equals(event.getType())) {
            updateGroup(pages, accountService.getUserInfo().campusInfo.groupId);
        }
    }

    /**
     * 埋点
     */
    private void trackPageView() {
        // Maps campus validity and tab to a type: valid on tab 0 gives "1", valid on any other tab
        // "2", not valid on tab 0 "3", and otherwise "4". For example, a user without valid campus
        // info on the active tab reports "4".
        String type;
        boolean isValid = CampusInfo.isValid(pandaApp.getAccountService().getUserInfo().campusInfo);
        if (isValid) {
            if (currentPage == 0) {
                type = "1";
            } else {
                type = "2";
            }
        } else {
            if (currentPage == 0) {
                type = "3";
            } else {
                type = "4";
            }
        }
        // Event 10089 carries the intent's origin as its source, which is null if the extra was
        // missing.
        statisticService.report(pandaApp, "-1", "10089", from, type);
    }
}
