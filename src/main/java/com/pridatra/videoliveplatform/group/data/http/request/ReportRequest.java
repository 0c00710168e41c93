/*
 * Holds the group, topic, reason and reporter rid for a report. Those four are final, while biz
 * stays mutable.
 */
package com.pridatra.videoliveplatform.group.data.http.request;

public class ReportRequest {
    public final String groupId;//groupid
    public final String topicId;//topicid
    public final String reason;//reason
    public final String rid;//rid
    public String biz;
    /**
     * This form leaves biz null. Because biz is not final, it can still be assigned afterwards.
     */
    public ReportRequest(String groupId, String topicId, String reason, String rid) {
        this.groupId = groupId;
        this.topicId = topicId;
        this.reason = reason;
        this.rid = rid;
    }
    public ReportRequest(String groupId, String topicId, String reason, String rid,String biz){
        this.groupId = groupId;
        this.topicId = topicId;
        this.reason = reason;
        this.rid = rid;
        this.biz = biz;
    }
}
