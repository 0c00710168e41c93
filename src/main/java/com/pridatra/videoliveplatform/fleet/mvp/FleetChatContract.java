/*
 * Contract for a group chat room. The presenter joins a room by group id and leaves it, sends
 * messages, receives DMMessage objects, checks send permission from a type and three status flags,
 * and exposes room and user ids. The view builds on the danmu socket view and shows the online
 * count and message lists.
 */
package com.pridatra.videoliveplatform.fleet.mvp;

import com.pridatra.videoliveplatform.chat.BaseDanmuSocketActivity;
import com.pridatra.videoliveplatform.model.chat.Message;

import java.util.List;

import tv.panda.core.mvp.presenter.MvpPresenter2;
import tv.panda.dm.logic.entity.DMMessage;

public class FleetChatContract {
    public static abstract class FleetChatPresenter extends MvpPresenter2<FleetChatContract.FleetChatView> {

        public abstract void joinRoom(String groupId);

        public abstract void sendMessage(String type, String content, String lev);

        public abstract void onMessageReceived(DMMessage message);

        public abstract boolean checkPermission(String type, boolean audited, boolean silenced, boolean journalist);

        public abstract void leaveRoom();

        public abstract String getRoomId();

        public abstract String getUserId();
    }

    public interface FleetChatView extends BaseDanmuSocketActivity.DanmuSocketView {

        void showOnlineCount(int count);

        void showMessages(List<Message> messageList);
    }
}
