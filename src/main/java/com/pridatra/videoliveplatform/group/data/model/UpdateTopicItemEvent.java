/*
 * Carries a topic's new like count, liked flag and comment count, along with its group and topic
 * ids; Topic.merge copies the three values onto a topic.
 */
package com.pridatra.videoliveplatform.group.data.model;

/**
 * @Description: 更新话题实体
 */
public class UpdateTopicItemEvent {
    public String groupId = "";
    public String topicId = "";
    public int like_total;
    public boolean liked;
    public int comment_total;

    public UpdateTopicItemEvent(String groupId, String topicId, int like, boolean liked, int comment) {
        this.groupId = groupId;
        this.topicId = topicId;
        like_total = like;
        this.liked = liked;
        comment_total = comment;
    }
}
