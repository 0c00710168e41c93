/*
 * Holds the identifiers, status and operation type for an operation on a topic. Every field except
 * biz is final.
 */
package com.pridatra.videoliveplatform.group.data.http.request;

public class TopicOpRequest {
    public final String groupId;//groupid
    public final String topicId;//topicid
    public final String posterRid;//poster_rid
    public final String status;
    public final String opType;
    public String biz;
    /**
     * This form leaves biz null. The six-argument constructor also sets biz and is otherwise
     * identical.
     */
    public TopicOpRequest(String groupId, String topicId, String posterRid, String status, String opType) {
        this.groupId = groupId;
        this.topicId = topicId;
        this.posterRid = posterRid;
        this.status = status;
        this.opType = opType;
    }
    public TopicOpRequest(String groupId, String topicId, String posterRid, String status, String opType,String biz){
        this.groupId = groupId;
        this.topicId = topicId;
        this.posterRid = posterRid;
        this.status = status;
        this.opType = opType;
        this.biz = biz;
    }
}
