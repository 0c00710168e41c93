/*
 * Immutable set of postRid, topicId and opRid that submitReply passes to reportPhoto, stored
 * without null checks.
 */
package com.pridatra.videoliveplatform.album.data.request;

public class ReplyRequest {

    public ReplyRequest(String postRid, String topicId, String opRid) {
        this.postRid = postRid;
        this.topicId = topicId;
        this.opRid = opRid;
    }

    public final String postRid;
    public final String topicId;
    public final String opRid;
}
