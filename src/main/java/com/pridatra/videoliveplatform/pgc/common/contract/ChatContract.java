/*
 * Declares the chat view callbacks a presenter can drive. On top of the player-container view it
 * adds showing a price notice, a notice bubble (optionally with a receiver type) and a chat
 * message for a given room.
 */
package com.pridatra.videoliveplatform.pgc.common.contract;

import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.pgc.common.model.NoticeBubbles;
import com.pridatra.videoliveplatform.pgc.common.model.PriceStatus;
import com.pridatra.videoliveplatform.room.contract.PlayerContainerContract;

public interface ChatContract {
    interface ChatView extends PlayerContainerContract.View2 {
        void showNotice(PriceStatus priceStatus);

        /**
         * NoticeBubbles leaves its enter and send bubbles null when a payload lacks them, so check
         * the bubble for null before passing it here.
         */
        void showBubble(boolean isBubbleCollapse, NoticeBubbles.NoticeBubble noticeBubble);

        void showBubbleType(boolean isBubbleCollapse, NoticeBubbles.NoticeBubble noticeBubble,
                            Message.MsgReceiverType msgReceiverType);

        void showChatMessage(boolean isBubbleCollapse, String page, String str, Message.MsgReceiverType msgReceiverType,
                             String roomId);
    }
}
