package com.pridatra.videoliveplatform.ufo.contract;

import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.room.presenter.BaseRoomInfoPresenter;
import com.pridatra.videoliveplatform.ufo.view.layout.UfoLiveRoomLayout;

import java.util.List;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.MvpView;
import tv.panda.dm.logic.entity.DMMessage;

/**
 * The claw machine room's chat area: the presenter turns room messages and the user's own lines
 * into chat rows, the view lists them.
 */
public class DanmuContract {

    public interface DanmuView extends MvpView {

        MvpPresenter getPresenter();

        void updateRoomState(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly);

        void onFullscreenChanged(boolean fullscreen);

        void setLiveRoomEventListener(UfoLiveRoomLayout.UfoLiveRoomEventListener listener);

        void setShown(boolean show);

        void addMessages(List<Message> messageList);

        void onChatEvent(DMMessage message);

        void updateBottomMargin(int state);

        void sendDanmu(String msg, String textColor, String isPay);

        boolean isDanmuVisible();

        void scrollContentTo(int x, int y);
    }

    public static abstract class Presenter extends BaseRoomInfoPresenter<DanmuView> {

        public abstract void showNotice(String notice);

        public abstract void handleChatMessage(DMMessage message);

        public abstract void sendDanmu(String msg, String textColor, String isPay);

        public abstract void setReceiverType(Message.MsgReceiverType receiverType);
    }
}
