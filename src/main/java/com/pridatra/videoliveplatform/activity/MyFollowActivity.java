/*
 * Hosts the follow list fragment alone under a back-button title bar, and reports the follow page
 * to the statistics services while the screen is visible.
 */
package com.pridatra.videoliveplatform.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fragment.FollowLiveFragment;
import com.pridatra.videoliveplatform.mainpage.base.statistic.PageStatistics;
import com.pridatra.videoliveplatform.model.RbiCode;

import tv.panda.statistic.PageEvent;
import tv.panda.statistic.StatisticAgent;
import tv.panda.uikit.activity.BaseActivity;

public class MyFollowActivity extends BaseActivity{
    private static String pageName = "follow";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setShowTitleBar(true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_follow);
        initTitleBar(R.drawable.btn_title_back);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace puts in a fresh fragment even when the activity is recreated, and
        // commitAllowingStateLoss commits even if state has already been saved.
        ft.replace(R.id.fl_container, FollowLiveFragment.newInstance()).commitAllowingStateLoss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The show event, the current page and the page id are set on every start, and onStop
        // clears the page again.
        application.getRbiReporter().report(application, pageName, RbiCode.ACTION_SHOW, "");
        StatisticAgent.setCurrentPage(pageName);
        PageStatistics.post(new PageEvent(pageName));
        StatisticAgent.setCurrentPageId("0");
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatisticAgent.setCurrentPage((String)null);
    }
}
