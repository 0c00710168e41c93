/*
 * Chat contract: an empty presenter over a view that shows a single danmu message, turns chat
 * input on or off, and takes the room event listener.
 */
package com.pridatra.videoliveplatform.room.contract;

import com.pridatra.videoliveplatform.room.presenter.BaseRoomInfoPresenter;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.RoomStateView;

import tv.panda.dm.logic.entity.DMMessage;

public class RoomChatContract {

    public static abstract class ChatPresenter extends BaseRoomInfoPresenter<ChatView> {
    }

    public interface ChatView extends RoomStateView {

        void showDanmu(DMMessage dmMessage);

        /**
         * The base activity's login receiver drives a matching setChatEnabled on the room view
         * with true on LOGIN and false on LOGOUT.
         */
        void setChatEnabled(boolean enabled);

        void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener roomEventListener);

    }

}
