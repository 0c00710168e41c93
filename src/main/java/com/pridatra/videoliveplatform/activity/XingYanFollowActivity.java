/*
 * Hosts a single XingYanLiveFragment under a back-button title bar, built with the same arguments
 * the second follow tab uses when the Xingxiu flag is off. It posts a follow-changed event when
 * closed.
 */
package com.pridatra.videoliveplatform.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fragment.XingYanLiveFragment;

import de.greenrobot.event.EventBus;

import tv.panda.uikit.activity.BaseActivity;
import tv.panda.videoliveplatform.event.FollowChangedEvent;

public class XingYanFollowActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setShowTitleBar(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xingyan_follow);
        initTitleBar(R.drawable.btn_title_back);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fl_container, XingYanLiveFragment.newInstance(2, 202, 1, "xingyan")).commitAllowingStateLoss();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Posted on every destroy, before leaving the bus that onCreate registered with.
        EventBus.getDefault().post(new FollowChangedEvent("XINGYAN_FOLLOW_CHANGED", ""));
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
