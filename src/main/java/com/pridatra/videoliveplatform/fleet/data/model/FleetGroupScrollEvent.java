/*
 * Carries a group id and a flag saying whether that group's list should scroll to the top.
 */
package com.pridatra.videoliveplatform.fleet.data.model;

/**
 * 重新刷新数据滑动组刷新事件
 */
public class FleetGroupScrollEvent {
    public String groupId = "";
    public boolean scrollToTop;

    public FleetGroupScrollEvent(String groupId,boolean scrollToTop) {
        this.groupId = groupId;
        this.scrollToTop = scrollToTop;
    }
}
