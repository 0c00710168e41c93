/*
 * Holds the identifiers and int paging values for fetching a topic or its comment list.
 */
package com.pridatra.videoliveplatform.group.data.http.request;

public class CommentPageRequest {
    public String groupId = "";//groupid
    public String topicId = "";//topicid
    public String biz = "";//biz
    public int pageNo;//pageno
    public int pageNum;//pagenum
    /**
     * A null argument leaves its field null, because the empty-string initialisers are always
     * replaced here.
     */
    public CommentPageRequest(String groupID, String topicID, String biz, int pageno, int pagenum){
        this.groupId = groupID;
        this.topicId = topicID;
        this.biz = biz;
        this.pageNo = pageno;
        this.pageNum = pagenum;
    }
}
