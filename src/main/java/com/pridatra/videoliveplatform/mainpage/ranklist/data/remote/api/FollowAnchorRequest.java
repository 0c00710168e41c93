/*
 * Pairs a method string with a room id; the follow fetcher calls the follow endpoint only when
 * method equals "follow".
 */
package com.pridatra.videoliveplatform.mainpage.ranklist.data.remote.api;

/**
 * 关注主播请求
 */

public class FollowAnchorRequest {

    /**
     * 关注或者取消关注
     */
    public String method;

    /**
     * 房间号
     */
    public String roomId;

    public FollowAnchorRequest(String method, String roomId) {
        this.method = method;
        this.roomId = roomId;
    }
}
