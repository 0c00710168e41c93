/*
 * Plain value holder pairing a group id with a flag asking the receiver to scroll to the top; the
 * constructor sets both public fields.
 */
package com.pridatra.videoliveplatform.timeline.data.model;

/**
 * 刷新关注主播动态 群组
 */

public class RefreshHostDynamicEvent {
    public String groupId = "";
    public boolean needScrollToTop = false;

    public RefreshHostDynamicEvent(String groupId, boolean needScrollToTop) {
        this.groupId = groupId;
        this.needScrollToTop = needScrollToTop;
    }
}
