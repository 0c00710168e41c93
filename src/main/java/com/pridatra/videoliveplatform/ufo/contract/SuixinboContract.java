package com.pridatra.videoliveplatform.ufo.contract;

import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.room.presenter.BaseRoomInfoPresenter;
import com.pridatra.videoliveplatform.ufo.data.model.RoomData;
import com.pridatra.videoliveplatform.ufo.data.net.request.JoinRoomRequest;
import com.pridatra.videoliveplatform.ufo.view.layout.UfoLiveRoomLayout;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.mvp.view.MvpView;

/**
 * The claw machine's own cameras, seen by the playing user through the interactive video room
 * (Tencent iLive): the presenter loads the video room's data, signs in and joins it.
 */
public class SuixinboContract {

    public interface SuixinboPlayerView extends MvpView {

        SuixinboPresenter getPresenter();

        void setLiveRoomEventListener(UfoLiveRoomLayout.UfoLiveRoomEventListener listener);

        void onFullscreenChanged(boolean fullscreen);

        void onRoomLoaded();

        void resumeRoom();

        void pauseRoom();

        void onStop();

        void exitRoom();

        /** The view is taken out of the room. */
        default void onDetach() {
        }

        void onEnterRoomState(EnterRoomState roomInfo, boolean enterOK, boolean needKick);

        void onRoomInfoLoaded(FetcherResponse<RoomData> response);

        void onRoomInfoUpdated(FetcherResponse<RoomData> response);

        void onStateChanged(int state);

        void onLiveError(String module, int errCode, String errMsg);

        void onModuleStatus(String module, String device, boolean available);

        void onSwapView(int oldIndex, int newIndex);
    }

    public static abstract class SuixinboPresenter extends BaseRoomInfoPresenter<SuixinboPlayerView> {

        public abstract void loadRoomInfo(JoinRoomRequest request);

        public abstract void login(String identifier, String userSig);

        public abstract void joinRoom(String hostId, int roomId, String role);

        /** Leaves the video room; the callback, when given, hears the result. */
        public abstract void leaveRoom(boolean quitAll, com.tencent.ilivesdk.ILiveCallBack callback);
    }
}
