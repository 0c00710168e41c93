/*
 * Hosts a BaseNoCoordinatorLayoutLiveListFragment for the one category passed under the "cate"
 * extra, with the category name as the title. The activity closes at once when that extra is
 * missing. onPause records the time, and onResume swaps in a new fragment when more than twenty
 * minutes have passed since then. Start and stop are reported to the statistics service, and each
 * resume offers the free-play lead over the fragment container.
 */
package com.pridatra.videoliveplatform.mainpage.base.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewParent;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.freeplay.FreePlayTracker;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;

import tv.panda.uikit.activity.BaseActivity;

public class SubLiveNoCoordinatorLayoutActivity extends BaseActivity {


    private Category category;
    public long lastPauseTime = 0;
    /**
     * Stays false until the first pause, so the first onResume never treats a lastPauseTime of 0
     * as a long absence.
     */
    public boolean hasPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_live_no_coordinator_layout);
        // Finishes and returns before category is set, so nothing below runs without a category.
        if (getIntent() == null || getIntent().getSerializableExtra("cate") == null) {
            finish();
            return;
        }
        category = (Category) getIntent().getSerializableExtra("cate");
        setToolbarNavigationIcon(R.drawable.btn_title_back);
        setTitle(category.cname);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is built with isInTopTab false, so it binds the host entrance in sub-live
        // mode.
        transaction.replace(R.id.fl_container, BaseNoCoordinatorLayoutLiveListFragment.newInstance(category, false)).commitAllowingStateLoss();

    }

    @Override
    protected void onStart() {
        super.onStart();
        statisticService.onActivityStart(getApplicationContext(), pandaApp);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 20 * 60 * 1000 is 1,200,000 ms; for example, a resume 25 minutes (1,500,000 ms) after
        // the last pause replaces the fragment with a new instance that loads from the start.
        if (hasPaused && (System.currentTimeMillis() - lastPauseTime) > 20 * 60 * 1000) {
            // 离开超过20分钟，重新加载
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fl_container, BaseNoCoordinatorLayoutLiveListFragment.newInstance(category, false)).commitAllowingStateLoss();
        }
        View view = findViewById(R.id.fl_container);
        if (view != null && view instanceof ViewParent) {
            FreePlayTracker.getInstance(getApplicationContext()).tryShowLead(this, (ViewParent) view);
        }
    }

    @Override
    public void onPause() {
        // The time is taken on every pause, so the twenty minutes count from the most recent one.
        lastPauseTime = System.currentTimeMillis();
        hasPaused = true;
        super.onPause();
    }

    @Override
    protected void onStop() {
        statisticService.onActivityStop(getApplicationContext(), pandaApp);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        hasPaused = false;
        super.onDestroy();
    }

    /**
     * Puts the category under the same "cate" key that onCreate reads.
     */
    public static void start(Context context, Category category) {
        Intent intent = new Intent(context, SubLiveNoCoordinatorLayoutActivity.class);
        intent.putExtra("cate", category);
        context.startActivity(intent);
    }
}
