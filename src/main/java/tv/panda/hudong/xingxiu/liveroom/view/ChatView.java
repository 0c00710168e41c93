/*
 * Declares what a chat screen must do: show a list of chats and clear it.
 */
package tv.panda.hudong.xingxiu.liveroom.view;

import java.util.List;

import tv.panda.hudong.library.model.ChatData;

public interface ChatView {
    void showChats(List<ChatData> chats);
    void clearChat();
}
