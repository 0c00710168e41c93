package com.pridatra.videoliveplatform.ufo.contract;

import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.room.presenter.BaseRoomInfoPresenter;
import com.pridatra.videoliveplatform.ufo.view.layout.UfoLiveRoomLayout;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.MvpView;

/**
 * The label over the claw machine's video.
 */
public class VideoLabelContract {

    public interface VideoLabelView extends MvpView {

        MvpPresenter getPresenter();

        void setLiveRoomEventListener(UfoLiveRoomLayout.UfoLiveRoomEventListener listener);

        void onFullscreenChanged(boolean fullscreen);

        void onEnterRoomState(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly);
    }

    public static abstract class VideoLabelPresenter extends BaseRoomInfoPresenter<VideoLabelView> {
    }
}
