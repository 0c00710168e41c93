/*
 * Hosts the user's match appointments by putting a MyMatchAppointFragment into the layout's
 * container. It also sets swipe-back and the toolbar back icon.
 */
package com.pridatra.videoliveplatform.discovery.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.discovery.view.fragment.MyMatchAppointFragment;

import tv.panda.uikit.activity.BaseActivity;

public class MyMatchAppointmentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_match);

        setToolbarNavigationIcon(R.drawable.btn_title_back);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // commitAllowingStateLoss commits even after state is saved, at the cost that the replace
        // may be lost on restore.
        transaction.replace(R.id.fl_container, MyMatchAppointFragment.newInstance()).commitAllowingStateLoss();
    }
}
