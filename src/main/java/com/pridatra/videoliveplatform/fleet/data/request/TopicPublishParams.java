/*
 * Holds a group id, rid and content for publishing a topic. rid is a String here, while
 * TopicActionApi.addTopic takes it as an int.
 */
package com.pridatra.videoliveplatform.fleet.data.request;

public class TopicPublishParams {
    public String groupId;
    public String rid;
    public String content;

    public TopicPublishParams(String groupId, String rid, String content) {
        this.groupId = groupId;
        this.rid = rid;
        this.content = content;
    }
}
