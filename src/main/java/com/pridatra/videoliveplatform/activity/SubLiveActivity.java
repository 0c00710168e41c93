/*
 * Shows the live list for one category, named by the "ename" and "cname" extras: an XXListFragment
 * for "xingxiu", otherwise a BaseLiveListFragment built from a Category. The time between pause
 * and resume decides whether the list fragment is rebuilt, and start and stop are reported to
 * statistics.
 */
package com.pridatra.videoliveplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.freeplay.FreePlayTracker;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.base.view.BaseLiveListFragment;

import tv.panda.hudong.xingxiu.list.view.fragment.XXListFragment;
import tv.panda.uikit.activity.BaseActivity;

/**
 * 直播间二级列表
 */

public class SubLiveActivity extends BaseActivity {
    private String categoryEname;
    private String categoryCname;

    /**
     * Set in onPause and read in onResume; onDestroy clears hasPaused.
     */
    public long lastPauseTime = 0;
    public boolean hasPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        categoryEname = intent.getStringExtra("ename");
        categoryCname = intent.getStringExtra("cname");
        // Without an ename there is nothing to list, so the activity finishes before inflating any
        // layout.
        if (TextUtils.isEmpty(categoryEname)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_sub_live);
        setToolbarNavigationIcon(R.drawable.btn_title_back);
        setTitle(categoryCname);
        // commitAllowingStateLoss lets the commit go through even after state has been saved.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if ("xingxiu".equals(categoryEname)){
            ft.replace(R.id.fl_container, XXListFragment.newInstance()).commitAllowingStateLoss();
        }else {
            ft.replace(R.id.fl_container, BaseLiveListFragment.newInstance(new Category("side", categoryEname, "livecate", String.valueOf(0)), false)).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        statisticService.onActivityStart(getApplicationContext(), pandaApp);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a pause longer than 20 minutes (1,200,000 ms), the fragment is replaced with a new
        // one. For example, resuming 25 minutes after the pause rebuilds it, while resuming after
        // 10 minutes keeps it. The first resume never rebuilds, because hasPaused starts false.
        if (hasPaused && (System.currentTimeMillis() - lastPauseTime > 20 * 60 * 1000)) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if ("xingxiu".equals(categoryEname)){
                ft.replace(R.id.fl_container, XXListFragment.newInstance()).commitAllowingStateLoss();
            }else {
                ft.replace(R.id.fl_container, BaseLiveListFragment.newInstance(new Category("side", categoryEname, "livecate", String.valueOf(0)), false)).commitAllowingStateLoss();
            }
        }
        View contaienrView = this.findViewById(R.id.fl_container);
        // tryShowLead takes a ViewParent, so the container is passed only when it is one, as any
        // ViewGroup is.
        if (contaienrView != null && contaienrView instanceof ViewParent) {
            FreePlayTracker.getInstance(getApplicationContext()).tryShowLead(this, (ViewParent) contaienrView);
        }
    }

    @Override
    public void onPause() {
        // The time is stored before super.onPause so that onResume can measure the gap.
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
}
