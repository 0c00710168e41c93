/*
 * Carries the video ID and paging values that CommentFetcher.getComments sends as "videoid",
 * "page_no" and "page_num".
 */
package com.pridatra.videoliveplatform.shortvideo.data.request;

public class CommentListRequest {
    public String videoId = "";
    public int pageNo;
    public int pageNum;

    public CommentListRequest(String videoId, int pageNo, int pageNum) {
        this.videoId = videoId;
        this.pageNo = pageNo;
        this.pageNum = pageNum;
    }
}
