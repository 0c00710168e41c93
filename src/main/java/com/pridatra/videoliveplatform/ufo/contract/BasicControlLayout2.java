package com.pridatra.videoliveplatform.ufo.contract;

import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.room.presenter.BaseRoomInfoPresenter;
import com.pridatra.videoliveplatform.ufo.data.model.HintData;
import com.pridatra.videoliveplatform.ufo.data.model.ProfileResponse;
import com.pridatra.videoliveplatform.ufo.data.model.ReportEvent;
import com.pridatra.videoliveplatform.ufo.data.model.RoomCardList;
import com.pridatra.videoliveplatform.ufo.data.model.StringResponse;
import com.pridatra.videoliveplatform.ufo.data.model.WsUrlResponse;
import com.pridatra.videoliveplatform.ufo.data.net.request.JoinRoomRequest;
import com.pridatra.videoliveplatform.ufo.data.net.request.ReportRequest;
import com.pridatra.videoliveplatform.ufo.data.net.request.SelectNumberRequest;
import com.pridatra.videoliveplatform.ufo.data.net.request.SettleRequest;
import com.pridatra.videoliveplatform.ufo.view.layout.UfoLiveRoomLayout;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.MvpView;
import tv.panda.dm.logic.entity.DMMessage;

/**
 * The claw machine's controls: the queue, the rounds and the machine's socket. The presenter
 * talks to the claw machine server; the view gets each answer.
 */
public class BasicControlLayout2 {

    public interface BasicControlView extends MvpView {

        MvpPresenter getPresenter();

        void setLiveRoomEventListener(UfoLiveRoomLayout.UfoLiveRoomEventListener listener);

        void onRoomStateChanged(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly);

        void onFullscreenChanged(boolean isFullscreen);

        void setFullscreen(boolean isFullscreen);

        void updateState(int state);

        void onChatEvent(DMMessage message);

        void onUfoUrlFetched(FetcherResponse<WsUrlResponse> info);

        void onQueueListLoaded(RoomCardList list);

        void onPlayResponse(FetcherResponse<StringResponse> info);

        void onEnqueueResponse(FetcherResponse<ProfileResponse> info);

        void onStartQueueResponse(FetcherResponse<ProfileResponse> info);

        void onHintLoaded(FetcherResponse<HintData> info, boolean popHint);

        void onInsertResponse(FetcherResponse<StringResponse> info);

        void onLeaveResponse(FetcherResponse<StringResponse> info);

        void onSettleResponse(FetcherResponse<StringResponse> info);

        void onBuyResponse(FetcherResponse<ProfileResponse> info);

        void onQueueStateResponse(FetcherResponse<ProfileResponse> info);

        /** The rounds the player has left in the room. */
        default void onRemainingCountFetched(FetcherResponse<StringResponse> info) {
        }

        void onReportEvent(ReportEvent.ReportParams params);

        void onCloseGame(String ufoType, String roomId, boolean popHint);

        void onLoginStateChanged(boolean isLogin);

        void onResumeView();

        void onPauseView();

        void onStopView();

        void onDestroyView();

        void onBackPressed();
    }

    public static abstract class Presenter extends BaseRoomInfoPresenter<BasicControlView> {

        public abstract void fetchGameUrl(JoinRoomRequest request);

        public abstract void fetchQueueList(JoinRoomRequest request);

        public abstract void loadRoomInfo(JoinRoomRequest request);

        public abstract void requestRemainingCount(JoinRoomRequest request);

        public abstract void enqueue(JoinRoomRequest request);

        public abstract void startQueue(JoinRoomRequest request);

        public abstract void selectNumber(SelectNumberRequest request);

        public abstract void insertCoin(JoinRoomRequest request);

        public abstract void settle(SettleRequest request);

        public abstract void quit(JoinRoomRequest request);

        public abstract void quitWithHint(JoinRoomRequest request);

        public abstract void report(ReportRequest request);
    }
}
