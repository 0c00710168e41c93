/*
 * Carries a single unread interaction message count as an event payload.
 */
package com.pridatra.videoliveplatform.model.event;

/**
 * 互动消息 未读数目改变事件
 *
 */
public class UnReadInteractionMessageCountEvent {

    public int count;

    public UnReadInteractionMessageCountEvent(int count) {
        this.count = count;
    }
}
