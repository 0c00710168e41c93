/*
 * Holds an id with page index and page size strings.
 */
package com.pridatra.videoliveplatform.group.data.http.request;

public class PageRequest {
    public String id = "";
    public String pageNum = "";
    public String pageSize = "";
    /**
     * Watch the mapping: pageidx becomes pageNum, and pagenum becomes pageSize. pageSize defaults
     * here to "20".
     */
    public PageRequest(String listid, String pageidx) {
        this(listid, pageidx, String.valueOf(20));
    }
    public PageRequest(String listid, String pageidx, String pagenum) {
        this.id = listid;
        this.pageNum = pageidx;
        this.pageSize = pagenum;
    }
}
