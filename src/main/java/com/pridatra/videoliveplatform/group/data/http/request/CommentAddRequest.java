/*
 * Holds the nine values for adding a comment. There is one field per form field of the comment-add
 * call, with the wire name noted beside each.
 */
package com.pridatra.videoliveplatform.group.data.http.request;

public class CommentAddRequest {
    public String groupId;//groupid
    public String topicId;//topicid
    public String cate;//cate
    public String rid;//rid
    public String posterRid;//poster_rid
    public String biz;//biz
    public String content;//content
    public String srcCommentId;//src_commentid
    public String nickName;//nickname

    /**
     * Arguments are stored as given, in the same order as the add-comment call's parameters, and
     * nulls are kept.
     */
    public CommentAddRequest(String groupID, String topicID, String cate, String rid, String posterRid, String biz, String content, String srcCommentid, String nickname) {
        this.groupId = groupID;
        this.topicId = topicID;
        this.cate = cate;
        this.rid = rid;
        this.posterRid = posterRid;
        this.biz = biz;
        this.content = content;
        this.srcCommentId = srcCommentid;
        this.nickName = nickname;
    }
}
