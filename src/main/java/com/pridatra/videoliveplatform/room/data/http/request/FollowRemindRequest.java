/*
 * Immutable pair of an operation and a room id; the enum chooses check, set or clear, for either
 * following or reminders.
 */
package com.pridatra.videoliveplatform.room.data.http.request;

public class FollowRemindRequest {

    public final Operation operation;
    public final String roomId;

    /**
     * Both values are stored as given and cannot be changed later.
     */
    public FollowRemindRequest(Operation op, String roomid) {
        operation = op;
        roomId = roomid;
    }

    /**
     * 操作
     */
    public enum Operation {
        OP_CHECK_FOLLOW,    //查询关注
        OP_FOLLOW,          //关注
        OP_UN_FOLLOW,       //取消关注
        OP_CHECK_REMIND,    //查询提醒
        OP_REMIND,          //提醒
        OP_UN_REMIND        //取消提醒
    }
}
