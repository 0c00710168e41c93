/*
 * Holds the group, topic and poster rid that identify a topic, with an optional biz.
 */
package com.pridatra.videoliveplatform.group.data.http.request;

public class TopicRequest {
    public final String groupId;//groupid
    public final String topicId;//topicid
    public final String posterRid;//poster_rid
    public String biz;
    /**
     * biz stays null here and, since it is not final, may be set later. The four-argument
     * constructor sets it at once.
     */
    public TopicRequest(String groupId, String topicId, String posterRid) {
        this.groupId = groupId;
        this.topicId = topicId;
        this.posterRid = posterRid;
    }
    public TopicRequest(String groupId, String topicId, String posterRid,String biz){
        this.groupId = groupId;
        this.topicId = topicId;
        this.posterRid = posterRid;
        this.biz = biz;
    }
}
