/*
 * Click listener that forwards each click on a chat view to ChatMsgLayoutNew.onTouchChatText,
 * passing the clicked view. Instances are built only through create, which hides the constructor.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.view.View;

final class ChatMsgClickListener implements View.OnClickListener {
    private final ChatMsgLayoutNew chatMsgLayout;

    private ChatMsgClickListener(ChatMsgLayoutNew chatMsgLayoutNew) {
        this.chatMsgLayout = chatMsgLayoutNew;
    }

    public static View.OnClickListener create(ChatMsgLayoutNew chatMsgLayoutNew) {
        return new ChatMsgClickListener(chatMsgLayoutNew);
    }

    @Override
    public void onClick(View view) {
        this.chatMsgLayout.onTouchChatText(view);
    }
}
