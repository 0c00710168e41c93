/*
 * Immutable holder of the four identifiers that the delete, pin, unpin and report comment calls
 * each need. All fields are final and set once by the constructor.
 */
package com.pridatra.videoliveplatform.group.data.http.request;

public class CommentRequest {
    public final String groupId;//groupid
    public final String topicId;//topicid
    public final String commentId;//commentid
    public final String biz;//biz
    public CommentRequest(String groupId, String topicId, String commentId, String biz){
        this.groupId = groupId;
        this.topicId = topicId;
        this.commentId = commentId;
        this.biz = biz;
    }
}
