package com.tencent.livesdk;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomOption;
import com.tencent.ilivesdk.core.RoomAccess;
import com.tencent.ilivesdk.view.AVRootView;

/**
 * Stand-in for the live manager of Tencent's iLive SDK, which no registry serves. Joining needs a
 * signed-in user and records the room; no media flows, so the video surface stays black.
 */
public class ILVLiveManager {

    private static final ILVLiveManager INSTANCE = new ILVLiveManager();

    private AVRootView rootView;

    public static ILVLiveManager getInstance() {
        return INSTANCE;
    }

    public void setAvVideoView(AVRootView view) {
        this.rootView = view;
    }

    public AVRootView getAvVideoView() {
        return rootView;
    }

    public void joinRoom(int roomId, ILiveRoomOption option, ILiveCallBack<Object> callBack) {
        if (!ILiveLoginManager.getInstance().isLogin()) {
            if (callBack != null) {
                callBack.onError("ILiveRoom", 8001, "not signed in");
            }
            return;
        }
        RoomAccess.enter(roomId, option);
        if (callBack != null) {
            callBack.onSuccess(null);
        }
    }

    public void quitRoom(ILiveCallBack<Object> callBack) {
        RoomAccess.leave();
        if (callBack != null) {
            callBack.onSuccess(null);
        }
    }
}
