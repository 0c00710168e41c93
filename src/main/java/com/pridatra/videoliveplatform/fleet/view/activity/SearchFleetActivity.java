/*
 * Hosts the fleet list fragment in its "search" mode as the whole content of a swipe-back screen
 * with a back arrow. onResume then gives the status bar area a fixed blue background.
 */
package com.pridatra.videoliveplatform.fleet.view.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.base.BaseFleetNoFragmentActivity;
import com.pridatra.videoliveplatform.fleet.view.fragment.AllFleetFragment;

/**
 * 搜索战队的Activity
 */
public class SearchFleetActivity extends BaseFleetNoFragmentActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_fleet);
        initStatusBar();
        initFragment();
    }

    @Override
    protected void onResume() {
        // Set before super.onResume, so the flag is already false while the base class resumes.
        statusBarImageEnabled = false;
        super.onResume();
        // barImage may be absent, so the color is applied only when it exists.
        if (barImage != null)
            barImage.setBackgroundColor(getResources().getColor(R.color.blue1));
    }

    private void initFragment() {
        setToolbarNavigationIcon(R.drawable.btn_back_normal);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // commitAllowingStateLoss commits even if the activity state was already saved, at the
        // risk of losing this transaction on restore.
        fragmentTransaction.replace(R.id.fl_container, AllFleetFragment.newInstance("search")).commitAllowingStateLoss();
    }

}
