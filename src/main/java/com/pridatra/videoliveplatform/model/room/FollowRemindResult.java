/*
 * Pairs a follow or remind operation with its outcome; both fields are final, and result is a
 * boxed Boolean, so it can also be null.
 */
package com.pridatra.videoliveplatform.model.room;

public class FollowRemindResult {

    public enum Operation {
        OP_CHECK_FOLLOW,
        OP_FOLLOW,
        OP_UN_FOLLOW,
        OP_CHECK_REMIND,
        OP_REMIND,
        OP_UN_REMIND;
    }

    public final Operation operation;
    public final Boolean result;

    public FollowRemindResult(Operation op, Boolean result) {
        this.operation = op;
        this.result = result;
    }
}
