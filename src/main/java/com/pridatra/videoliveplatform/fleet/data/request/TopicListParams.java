/*
 * Holds the five values of a topic page request as public mutable fields, in the same order as the
 * parameters of TopicListApi.getNewTopicList.
 */
package com.pridatra.videoliveplatform.fleet.data.request;

public class TopicListParams {
    public String type;
    public int page;
    public int pageSize;
    public String groupId;
    public String biz;

    public TopicListParams(String type, int page, int pagesize, String groupid, String biz) {
        this.type = type;
        this.page = page;
        this.pageSize = pagesize;
        this.groupId = groupid;
        this.biz = biz;
    }
}
