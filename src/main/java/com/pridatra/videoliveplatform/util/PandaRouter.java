package com.pridatra.videoliveplatform.util;

import android.content.Context;

import com.pridatra.videoliveplatform.activity.MainFragmentActivity;

import tv.panda.videoliveplatform.api.BitmapProvider;
import tv.panda.videoliveplatform.api.ShareDelegate;

/**
 * Lets code that only knows ShareDelegate reach the app's main activity, live room navigation and
 * bitmap provider.
 */
public class PandaRouter implements ShareDelegate {

    /**
     * One provider per router, returned by every getBitmapProvider call.
     */
    VipBadgeProvider router = new VipBadgeProvider();

    @Override
    public Class getMainActivityClass() {
        return MainFragmentActivity.class;
    }

    @Override
    public void openLiveRoom(Context context, String idRoom, String styleType, String displayType) {
        LiveRoomNavigator.startLiveRoom(context, idRoom, styleType, displayType, null, 0);
    }

    @Override
    public BitmapProvider getBitmapProvider() {
        return router;
    }

    @Override
    public void openHeroSkillBooks(Context context, String roomId, String hostId, String room_type) {
        LiveRoomNavigator.openHeroSkillBooksWithType(context, roomId, hostId, room_type);
    }
}
