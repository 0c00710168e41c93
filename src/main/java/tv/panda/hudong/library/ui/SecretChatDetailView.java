/*
 * Callbacks a secret-chat detail screen implements to receive chat histories, send results, login
 * and report requests, and loading or tip updates.
 */
package tv.panda.hudong.library.ui;

import java.util.List;

import tv.panda.hudong.library.bean.SendAnchorResult;
import tv.panda.hudong.library.model.ChatData;

public interface SecretChatDetailView {
    void getChatHistory(List<ChatData> list);

    void getAnchorHistory(List<ChatData> list);

    void goneMessageLoading();

    void showLowLevelTip(String toastContent);

    void goLogin();

    void showSendFail();

    void showSendSuccuess(SendAnchorResult result);

    void showReport(String otherLid);
}
