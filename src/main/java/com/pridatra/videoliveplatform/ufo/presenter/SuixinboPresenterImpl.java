package com.pridatra.videoliveplatform.ufo.presenter;

import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.ufo.contract.SuixinboContract;
import com.pridatra.videoliveplatform.ufo.data.model.RoomData;
import com.pridatra.videoliveplatform.ufo.data.net.UfoRepository;
import com.pridatra.videoliveplatform.ufo.data.net.request.JoinRoomRequest;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomOption;
import com.tencent.livesdk.ILVLiveManager;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;

/**
 * Loads the claw machine's video room from the claw machine server, signs in to the interactive
 * video service and joins the room. Sign-in and join results reach the view as onLiveError, with
 * error code 0 for success.
 */
public class SuixinboPresenterImpl extends SuixinboContract.SuixinboPresenter {

    private final UfoRepository repository;
    private final SuixinboContract.SuixinboPlayerView playerView;

    public SuixinboPresenterImpl(AppServices app, SuixinboContract.SuixinboPlayerView playerView) {
        this.repository = new UfoRepository(app);
        this.playerView = playerView;
    }

    @Override
    public void onRoomInfo(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        playerView.onEnterRoomState(roomInfo, firstLoad, stateOnly);
    }

    @Override
    public void loadRoomInfo(JoinRoomRequest request) {
        UfoRepository.deliver(repository.api.fetchRoomData(request.ufoType, request.roomId),
                new UfoRepository.Callback<FetcherResponse<RoomData>>() {
                    @Override
                    public void onResult(FetcherResponse<RoomData> result) {
                        playerView.onRoomInfoLoaded(result);
                    }
                });
    }

    @Override
    public void login(String identifier, String userSig) {
        ILiveLoginManager.getInstance().login(identifier, userSig, new ILiveCallBack<Object>() {
            @Override
            public void onSuccess(Object data) {
                playerView.onLiveError("login", 0, "");
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                playerView.onLiveError(module, errCode, errMsg);
            }
        });
    }

    @Override
    public void joinRoom(String hostId, int roomId, String role) {
        ILiveRoomOption option = new ILiveRoomOption(hostId);
        if (playerView instanceof ILiveRoomOption.onRoomDisconnectListener) {
            option.roomDisconnectListener((ILiveRoomOption.onRoomDisconnectListener) playerView);
        }
        ILVLiveManager.getInstance().joinRoom(roomId, option, new ILiveCallBack<Object>() {
            @Override
            public void onSuccess(Object data) {
                playerView.onRoomLoaded();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                playerView.onLiveError(module, errCode, errMsg);
            }
        });
    }

    @Override
    public void leaveRoom(boolean quitAll, ILiveCallBack callback) {
        ILVLiveManager.getInstance().quitRoom(callback);
    }
}
