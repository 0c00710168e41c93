package com.pridatra.videoliveplatform.group.data.http.response;

/**
 * The answer of publishing a topic: flag "1" published, "2" waiting for review; the new
 * topic's id.
 */
public class PublishTopicResponse {
    public String flag = "";
    public String topicid = "";

    public String getFlag() {
        return flag;
    }

    /** Published or waiting for review. */
    public boolean isValid() {
        return "1".equals(flag) || "2".equals(flag);
    }
}
