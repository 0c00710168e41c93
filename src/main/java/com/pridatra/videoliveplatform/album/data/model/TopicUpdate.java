/*
 * Value holding a topic id, a total and a flag for updating bamboo.
 */
package com.pridatra.videoliveplatform.album.data.model;

public class TopicUpdate {
    public String topicId = "";
    public int total = 0;
    public boolean updateBamboo = false;

    public TopicUpdate(String topicId, int total, boolean update) {
        this.topicId = topicId;
        this.total = total;
        this.updateBamboo = update;
    }
}
