/*
 * Screen that shows the school ranking for one host. It reads a host id and an origin from the
 * launching intent, passes the host id to a CampusSchoolRankOfHostLayout through setGroupID and
 * sets a fixed notice banner. It also reports a page view whose source is "1" when opened from a
 * live room and "2" otherwise.
 */
package com.pridatra.videoliveplatform.group.view.activity;

import android.content.Intent;
import android.os.Bundle;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.view.layout.CampusNotifyBannerLayout;
import com.pridatra.videoliveplatform.group.view.layout.CampusSchoolRankOfHostLayout;

import tv.panda.uikit.activity.BaseNoFragmentActivity;

/**
 * 某个主播的学校榜
 */

@Deprecated
public class CampusSchoolRankOfHostActivity extends BaseNoFragmentActivity {

    private CampusSchoolRankOfHostLayout rankLayout;
    private CampusNotifyBannerLayout notifyBanner;
    protected String hostId = "";
    protected String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        // Must run before initViews and trackPageView, which read hostId and from.
        parseIntent();
        setContentView(R.layout.activity_campus_school_rank_of_host);
        initViews();
        trackPageView();
    }


    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            hostId = intent.getStringExtra("key_host_id");
            from = intent.getStringExtra("key_from");
        }
    }

    private void initViews() {
        setToolbarNavigationIcon(R.drawable.btn_title_back).setFitsSystemWindows(true);
        rankLayout = (CampusSchoolRankOfHostLayout) findViewById(R.id.school_rank_of_host);
        rankLayout.setGroupID(hostId);
        notifyBanner = (CampusNotifyBannerLayout) findViewById(R.id.notify_banner);
        notifyBanner.setText("率先赠送校园礼物达到100个的学校，即可承包直播间");
    }

    /**
     * 埋点
     */
    private void trackPageView() {
        String source;
        // Exact match: null or any other origin falls through to source "2".
        if("from_live_room".equals(from)){
            source = "1";
        }else{
            source = "2";
        }
        // Reports event 10115 with location "-1", the computed source and an empty type.
        statisticService.report(pandaApp, "-1", "10115", source,"");
    }
}
