/*
 * Opens a screen that shows CommonFollowFragment for one target id. start() puts the id in the
 * intent under arg_torid. onCreate sets the layout and toolbar, then initFragment reads the id
 * back and places the fragment in fl_container.
 */
package com.pridatra.videoliveplatform.mainpage.user.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.user.view.fragment.CommonFollowFragment;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import tv.panda.uikit.activity.BaseActivity;

public class CommonFollowActivity extends BaseActivity {

    /**
     * When LiveRoomNavigator.isDoubleClick() reports a repeated tap, nothing is started.
     */
    public static void start(Context context,String toRid){
        if (!LiveRoomNavigator.isDoubleClick()) {
            Intent intent = new Intent(context, CommonFollowActivity.class);
            intent.putExtra("arg_torid",toRid);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_follow);
        setupToolbar(R.drawable.back_gray, getResources().getColor(R.color.white),getResources().getColor(R.color.black_33));
        initFragment();
    }

    private void initFragment() {
        String mToRid = getIntent().getStringExtra("arg_torid");
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace() leaves a single fragment in the container. commitAllowingStateLoss does not
        // throw if the activity state has already been saved.
        fragmentTransaction.replace(R.id.fl_container, CommonFollowFragment.newInstance(mToRid)).commitAllowingStateLoss();
    }
}
