package com.pridatra.videoliveplatform.ufo.presenter;

import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.ufo.contract.VideoLabelContract;

/**
 * Hands the room's state to the label over the claw machine's video.
 */
public class VideoLabelPresenterImpl extends VideoLabelContract.VideoLabelPresenter {

    @Override
    public void onRoomInfo(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        if (getView() != null) {
            getView().onEnterRoomState(roomInfo, firstLoad, stateOnly);
        }
    }
}
