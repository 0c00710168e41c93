/*
 * Rank presenter for this room type that differs from its base only by always reporting that tabs
 * can be shown.
 */
package com.pridatra.videoliveplatform.pgc.audi.presenter;

import android.app.Activity;

import com.pridatra.videoliveplatform.room.presenter.RoomRankPresenter;

import tv.panda.videoliveplatform.AppServices;

public class AudiRoomExtendPresenter extends RoomRankPresenter {

    public AudiRoomExtendPresenter(AppServices app, Activity activity) {
        super(app, activity);
    }

    @Override
    protected boolean canShowTabs() {
        return true;
    }

}
