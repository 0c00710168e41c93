/*
 * Holds a page number and a page size, mirroring getWinList's pageno and pagenum parameters.
 */
package com.pridatra.videoliveplatform.room.data.http.request;

public class PageRequest {

    public int pageNo;
    public int pageNum;

    public PageRequest(int pageno, int pagenum) {
        this.pageNo = pageno;
        this.pageNum = pagenum;
    }
}
