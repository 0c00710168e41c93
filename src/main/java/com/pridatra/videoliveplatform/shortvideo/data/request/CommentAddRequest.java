/*
 * Holds rid, the video ID and the comment text that CommentFetcher.addComment sends as query
 * parameters.
 */
package com.pridatra.videoliveplatform.shortvideo.data.request;

public class CommentAddRequest {
    public String rid = "";
    public String videoId = "";
    public String content = "";

    public CommentAddRequest(String rid, String videoId, String content) {
        this.rid = rid;
        this.videoId = videoId;
        this.content = content;
    }
}
