/*
 * Declares what a chat-send screen must display: history, toasts, errors, send results, send start
 * and clearing.
 */
package tv.panda.hudong.xingxiu.liveroom.view;

import java.util.List;

import tv.panda.hudong.library.bean.SendAnchorResult;
import tv.panda.hudong.library.model.ChatData;

public interface ChatSendView {
    void showChatHistory(List<ChatData> history);
    void showToast(String text);
    void showError(String error);
    void showSendResult(SendAnchorResult result);
    void onSendStart();
    void clearMessages();
}
