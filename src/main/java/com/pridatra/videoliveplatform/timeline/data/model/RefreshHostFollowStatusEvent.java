/*
 * Plain value holder pairing a host id with that host's new follow state; the constructor sets
 * both public, mutable fields.
 */
package com.pridatra.videoliveplatform.timeline.data.model;

/**
 * 刷新主播关注状态
 */

public class RefreshHostFollowStatusEvent {
    public String hostId = "";
    public boolean isFollow = false;

    public RefreshHostFollowStatusEvent(String hostId, boolean isFollow) {
        this.hostId = hostId;
        this.isFollow = isFollow;
    }
}
