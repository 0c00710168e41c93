/*
 * Shows a grid of recommended streamers taken from the FollowRecommendManager singleton and lets
 * the user follow the selected ones or skip. onCreate registers a receiver for the login
 * broadcast, then initView either fills the grid or closes the screen at once when the manager
 * holds no items. A follow click stores the chosen page in pendingInfo. If the user is logged in,
 * the follow request goes out immediately and the screen closes. Otherwise login is launched, and
 * the receiver sends a delayed follow once the login broadcast arrives. onDestroy unregisters the
 * receiver.
 */
package com.pridatra.videoliveplatform.follow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.util.AppPreferences;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.uikit.activity.BaseNoFragmentActivity;

public class FollowRecommendActivity extends BaseNoFragmentActivity implements FollowRecommendListLayout.ActionCallback {

    private FollowRecommendListLayout listLayout;
    private BroadcastReceiver loginReceiver;
    private FollowRecommendInfo pendingInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_recommend);

        // Registers on the application context, the same context onDestroy passes when
        // unregistering.
        registerLoginReceiver(getApplicationContext());
        initView();
    }

    private void initView() {
        listLayout = (FollowRecommendListLayout) findViewById(R.id.follow_rcmd_view);
        listLayout.setActionCallBack(this);
        // The shown flag and the impression event are recorded only when items exist, so an empty
        // manager leaves shouldShowRecommend able to return true later.
        if (FollowRecommendManager.getInstance().hasRecommendInfo()) {
            listLayout.setRecommendList(FollowRecommendManager.getInstance().getRecommendInfo().items);
            AppPreferences.markFollowRecommendShowed(appContext);

            pandaApp.getStatisticService().reportEvent(pandaApp, null, RbiCode.ACTION_FOLLOW_RCMD_IMPRESSION);
        } else {
            finish();
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, FollowRecommendActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK;
        // Android throws without it.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onRefreshClick() {

    }

    @Override
    public void onFollowClick(FollowRecommendInfo info) {
        // Kept so the login receiver can follow this same selection after a login finishes.
        pendingInfo = info;
        pandaApp.getStatisticService().reportEvent(pandaApp, null, RbiCode.ACTION_FOLLOW_RCMD_FOLLOW_CLICK);

        if (pandaApp.getAccountService().isLoggedIn()) {
            FollowRecommendManager.getInstance().followRooms(pandaApp, info);
            finish();
        } else {
            // The screen stays open here and waits for the login broadcast instead of finishing.
            WebLoginActivity.launchLoginIfNeeded(pandaApp.getAccountService(), this, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSkipClick() {
        pandaApp.getStatisticService().reportEvent(pandaApp, null, RbiCode.ACTION_FOLLOW_RCMD_SKIP_CLICK);
        finish();
    }

    private void registerLoginReceiver(Context context) {
        if (context == null) {
            return;
        }

        // Built once and reused; unregisterLoginReceiver sets it back to null, so a later
        // registration builds a fresh receiver.
        if (loginReceiver == null) {
            loginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null && intent.getAction().equals("com.pridatra.videoliveplatform.action.LOGIN")) {
                        // A login that arrives without a prior follow click leaves pendingInfo
                        // null and does nothing.
                        if (pandaApp != null && pendingInfo != null) {
                            // The manager posts the follow 3000 ms later on its main-thread
                            // handler, so it still runs after this activity has finished.
                            FollowRecommendManager.getInstance().followRoomsDelayed(pandaApp, pendingInfo);
                            finish();
                        }
                    }
                }
            };
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pridatra.videoliveplatform.action.LOGIN");
        context.registerReceiver(loginReceiver, filter);
    }

    private void unregisterLoginReceiver(Context context) {
        // Skips the call when nothing is registered, because unregisterReceiver throws
        // IllegalArgumentException for an unknown receiver.
        if (context != null && loginReceiver != null) {
            context.unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        unregisterLoginReceiver(getApplicationContext());
        super.onDestroy();
    }
}
