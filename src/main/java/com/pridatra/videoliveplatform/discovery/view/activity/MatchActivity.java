/*
 * Shows the match list screen by putting a MatchFragment into the layout's container. It reports
 * page start and stop to the statistics service for each visible session.
 */
package com.pridatra.videoliveplatform.discovery.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.discovery.view.fragment.MatchFragment;

import tv.panda.uikit.activity.BaseActivity;

/**
 * 赛事列表Activity
 */
public class MatchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match);

        setupContent();
    }

    private void setupContent() {
        setToolbarNavigationIcon(R.drawable.btn_title_back);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace leaves MatchFragment as the container's only fragment. commitAllowingStateLoss
        // still commits after state is saved, but the change can be lost if the activity is
        // restored.
        transaction.replace(R.id.fl_container, MatchFragment.newInstance()).commitAllowingStateLoss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with pageStop in onStop, so each visible period is reported once.
        statisticService.pageStart(getApplicationContext(), pandaApp);
    }

    @Override
    protected void onStop() {
        statisticService.pageStop(getApplicationContext(), pandaApp);
        super.onStop();
    }

}
