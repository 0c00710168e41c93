/*
 * Holds the outcome of one follow or unfollow call, paired with the room id and method taken from
 * its request.
 */
package com.pridatra.videoliveplatform.mainpage.ranklist.data.model;

/**
 * 关注或取消关注主播的结果
 */

public class FollowResult {
    /**
     * 是否操作成功 true false
     */
    public boolean result;

    /**
     * 房间id
     */
    public String roomId;

    /**
     * 关注或者取消关注
     */
    public String method;

    public FollowResult(boolean res, String id, String follow) {
        result = res;
        roomId = id;
        method = follow;
    }

}
