/*
 * Hosts the activities list screen: a back-swipe-enabled activity that shows a back icon in its
 * toolbar and puts an ActivitiesListFragment into its container.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.home.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pridatra.videoliveplatform.R;

import tv.panda.uikit.activity.BaseActivity;

public class ActivitiesListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the setting is already in place when the base class's
        // onCreate runs.
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities_list);
        setToolbarNavigationIcon(R.drawable.btn_title_back);
        // The fragment replaces whatever is in fl_container. commitAllowingStateLoss does not
        // throw if the activity's state has already been saved, but that transaction may then be
        // lost.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, ActivitiesListFragment.newInstance()).commitAllowingStateLoss();
    }

    /**
     * The intent carries no extras, so the screen always opens with the same content.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ActivitiesListActivity.class);
        context.startActivity(intent);
    }
}
