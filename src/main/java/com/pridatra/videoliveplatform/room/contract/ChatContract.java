/*
 * Pairs a chat view, which reports whether it already holds messages and renders a list of Message
 * objects, with an abstract presenter that takes gift, system and user messages, danmaku,
 * gift-rank data, effects and badges. The presenter base is typed on View2, not ExtendedView, so
 * without a cast its code reaches only View2 and RoomStateView methods.
 */
package com.pridatra.videoliveplatform.room.contract;

import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.model.room.BadgeInfo;
import com.pridatra.videoliveplatform.model.room.GiftRankInfo;
import com.pridatra.videoliveplatform.model.room.ZhuXianEffectInfo;
import com.pridatra.videoliveplatform.room.presenter.BaseRoomInfoPresenter;
import com.pridatra.videoliveplatform.room.view.RoomStateView;

import java.util.List;

import tv.panda.dm.logic.entity.DMMessage;

public class ChatContract {
    public interface View2 extends RoomStateView {
        boolean hasMessages();

        void showMessages(List<Message> list);
    }

    public interface ExtendedView extends View2{}

    /**
     * Concrete presenters must implement all fourteen abstract methods below; the contract fixes
     * only their signatures.
     */
    public static abstract class PresenterBase extends BaseRoomInfoPresenter<View2> {

        public abstract void addGiftMessage(String sender, String content, String extra);

        public abstract void addSystemMessage(String content);

        public abstract void addUserMessage(String sender, String content);

        /**
         * Returns the same enum type that setReceiverType takes; nothing in this contract ties the
         * two to one stored value.
         */
        public abstract Message.MsgReceiverType getMsgReceiverType();

        public abstract void handleDanmu(DMMessage dMMessage);

        /**
         * handleGiftRank, refreshGiftRank and updateGiftRank each take one GiftRankInfo, so the
         * signature alone does not tell them apart.
         */
        public abstract void handleGiftRank(GiftRankInfo giftRankInfo);

        public abstract void playZhuXianEffect(ZhuXianEffectInfo zhuXianEffectInfo);

        public abstract void refreshGiftRank(GiftRankInfo giftRankInfo);

        public abstract void removeMessage(String content);

        public abstract void sendMessage(Message message);

        public abstract void setPageSize(int size);

        public abstract void setReceiverType(Message.MsgReceiverType msgReceiverType);

        public abstract void showBadge(BadgeInfo badgeInfo);

        public abstract void updateGiftRank(GiftRankInfo giftRankInfo);
    }
}
