/*
 * Decides where the main activity's launch intent should send the user next. The launch extras are
 * checked in a fixed order, and only the first match acts: a browser URL, then a web-detail URL
 * with its title, then a scheme URI, then an onboarding recommendation screen, then a follow
 * recommendation screen. The three URL cases run their navigation through runOnUiThread, while the
 * two recommendation screens are launched directly from the calling thread.
 */
package com.pridatra.videoliveplatform.mainpage;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.activity.MainFragmentActivity;
import com.pridatra.videoliveplatform.follow.FollowRecommendActivity;
import com.pridatra.videoliveplatform.follow.FollowRecommendManager;
import com.pridatra.videoliveplatform.onboard.OnBoardRecommendActivity;
import com.pridatra.videoliveplatform.onboard.OnboardManager;
import com.pridatra.videoliveplatform.util.AppPreferences;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.util.UriRouter;

public class JumpIntentHandler {
    private MainFragmentActivity activity;

    public JumpIntentHandler(MainFragmentActivity mainFragmentActivity) {
        activity = mainFragmentActivity;
    }

    public void handleJumpIntent() {
        Intent startIntent = activity.getIntent();
        final String jumpUrl = startIntent.getStringExtra("openbrowser");
        String jumpTitle = startIntent.getStringExtra("title");
        final String firstWebUrl = startIntent.getStringExtra("openwebdetail");
        final String firstWebTitle = startIntent.getStringExtra("webtitle");
        final String schemeUrl = startIntent.getStringExtra("executescheme");
        // Example: an intent that carries both openbrowser and executescheme opens only the
        // browser URL, and the scheme is ignored.
        if (!TextUtils.isEmpty(jumpUrl)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LiveRoomNavigator.openUrl(activity, jumpUrl, 0);
                }
            });
        } else if (!TextUtils.isEmpty(firstWebUrl)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LiveRoomNavigator.openWebDetailWithSwipe(activity, firstWebUrl, firstWebTitle, true);
                }
            });
        } else if (!TextUtils.isEmpty(schemeUrl)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A URI that fails to parse or route is dropped silently, and no later branch
                    // runs in its place.
                    try {
                        Uri uri = Uri.parse(schemeUrl);
                        UriRouter.routeUri(activity, uri);
                    } catch (Exception e) {
                    }
                }
            });
        } else if (OnboardManager.isNetworkUnavailable(activity.getApplicationContext()) && OnboardManager.getInstance().hasData()) {
            OnBoardRecommendActivity.launch(activity);
        } else if (FollowRecommendManager.shouldShowRecommend(activity.getApplicationContext()) && FollowRecommendManager.getInstance().hasRecommendInfo() && AppPreferences.hasShownOnboardRecommend(activity.getApplicationContext())) {
            FollowRecommendActivity.start(activity);
        }
    }
}
