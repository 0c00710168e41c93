/*
 * Implements the ShareDelegate hooks by passing each request to app code. Both activity lookups
 * return MainFragmentActivity, room and hero-skill requests go to LiveRoomNavigator, and the two
 * share methods go to the application's share service.
 */
package com.pridatra.videoliveplatform.util;

import android.content.Context;

import com.pridatra.videoliveplatform.activity.MainFragmentActivity;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.BitmapProvider;
import tv.panda.videoliveplatform.api.ShareDelegate;

public class PandaRouter implements ShareDelegate {

    VipBadgeProvider router = new VipBadgeProvider();

    @Override
    public Class getMainActivityClass() {
        return MainFragmentActivity.class;
    }

    @Override
    public void openRoom(Context context, String idRoom, String styleType, String displayType) {
        // Passes null and 0 for the two trailing LiveRoomNavigator arguments, which this interface
        // does not supply.
        LiveRoomNavigator.startLiveRoom(context, idRoom, styleType, displayType, null, 0);
    }

    @Override
    public BitmapProvider getBitmapProvider() {
        return router;
    }

    @Override
    public void openToBeHero(Context context, String roomId, String hostId, String room_type) {
        LiveRoomNavigator.openHeroSkillBooksWithType(context, roomId, hostId, room_type);
    }

    /**
     * Both share methods require the application context to be the AppServices implementation,
     * because it is cast directly to reach the share service.
     */
    @Override
    public void share(Context context, String title, String content, String url) {
        ((AppServices) context.getApplicationContext()).getShareService(context).shareToWeixinFriend(title, content, url, null);
    }

    @Override
    public void shareWithProvider(Context context, String title, String content, String url) {
        ((AppServices) context.getApplicationContext()).getShareService(context).shareToQqWithTitle(false, title, content, url, null, null);
    }

    @Override
    public Class getActivityClass() {
        return MainFragmentActivity.class;
    }
}
