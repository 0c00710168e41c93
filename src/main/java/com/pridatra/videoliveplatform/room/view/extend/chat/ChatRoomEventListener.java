/*
 * Callback contract for reporting chat messages, badge changes, unread counts, clearing and
 * closing, and for asking whether chat is enabled.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat;

import com.pridatra.videoliveplatform.model.room.BadgeInfo;

public interface ChatRoomEventListener {
    boolean isChatEnabled();
    void onMessageReceived(String message);
    void onBadgeUpdated(BadgeInfo badgeInfo, boolean notice);
    void onUnreadChanged(int unread);
    void onChatCleared();
    void onChatClosed();
}
