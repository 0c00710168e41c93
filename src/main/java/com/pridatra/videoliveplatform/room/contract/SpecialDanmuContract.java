/*
 * Pairs a view with a presenter type. The view shows special danmu from a DMMessage and takes a
 * SpecialDanmuView.NoticeItem listener and a room event listener.
 */
package com.pridatra.videoliveplatform.room.contract;

import com.pridatra.videoliveplatform.room.presenter.BaseRoomInfoPresenter;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.RoomStateView;
import com.pridatra.videoliveplatform.view.SpecialDanmuView;

import tv.panda.dm.logic.entity.DMMessage;

public class SpecialDanmuContract {

    public interface SpecialDanmuRoomView extends RoomStateView {
        void showSpecialDanmu(DMMessage msg);

        void setSpecialDanmuListener(SpecialDanmuView.NoticeItem item);

        void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener callback);
    }

    /**
     * Adds nothing beyond BaseRoomInfoPresenter bound to SpecialDanmuRoomView.
     */
    public static abstract class SpecialDanmuPresenter extends BaseRoomInfoPresenter<SpecialDanmuRoomView> {
    }
}
