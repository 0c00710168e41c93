/*
 * Holds the identifiers of a topic together with a status string for changing it, plus an optional
 * biz. The status is stored exactly as given.
 */
package com.pridatra.videoliveplatform.group.data.http.request;

public class TopicStatusRequest {
    public final String groupId;//groupid
    public final String topicId;//topicid
    public final String posterRid;//poster_rid
    public final String status;
    public String biz;
    /**
     * biz stays null under this constructor. The five-argument constructor sets it, and the two
     * are otherwise identical.
     */
    public TopicStatusRequest(String groupId, String topicId, String posterRid, String status) {
        this.groupId = groupId;
        this.topicId = topicId;
        this.posterRid = posterRid;
        this.status = status;
    }
    public TopicStatusRequest(String groupId, String topicId, String posterRid, String status,String biz){
        this.groupId = groupId;
        this.topicId = topicId;
        this.posterRid = posterRid;
        this.status = status;
        this.biz = biz;
    }
}
