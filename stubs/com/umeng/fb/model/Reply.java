package com.umeng.fb.model;

/**
 * Stand-in for the Umeng feedback SDK's Reply (com.umeng.fb.model): one message of a feedback
 * conversation.
 */
public class Reply {
    public final String content;
    public final long createdAt;

    public Reply(String content) {
        this.content = content;
        this.createdAt = System.currentTimeMillis();
    }
}
