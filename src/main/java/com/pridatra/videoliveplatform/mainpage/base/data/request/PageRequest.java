/*
 * Holds the page number and page size shared by paged request objects.
 */
package com.pridatra.videoliveplatform.mainpage.base.data.request;

public class PageRequest {
    public int pageNo;
    public int pageNum;

    public PageRequest(int pageNo, int pageNum) {
        this.pageNo = pageNo;
        this.pageNum = pageNum;
    }
}
