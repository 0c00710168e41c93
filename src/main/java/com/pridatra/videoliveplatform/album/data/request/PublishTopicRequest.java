/*
 * Carries the three ids that submitPost sends. The constructor sets type to "2" and extra to an
 * empty string for every instance, and all fields are final.
 */
package com.pridatra.videoliveplatform.album.data.request;

public class PublishTopicRequest {

    public PublishTopicRequest(String postRid, String topicId, String opRid) {
        this.postRid = postRid;
        this.topicId = topicId;
        this.opRid = opRid;
        this.type = "2";
        this.extra = "";
    }

    public final String postRid;
    public final String topicId;
    public final String opRid;
    public final String type;
    public final String extra;
}
