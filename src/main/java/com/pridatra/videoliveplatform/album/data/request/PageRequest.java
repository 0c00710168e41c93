/*
 * Paging parameters for AlbumListFetcher. The constructor overwrites the "" default on rid, so a
 * null rid stays null.
 */
package com.pridatra.videoliveplatform.album.data.request;

public class PageRequest {
    public PageRequest(String rid, int pageno, int numInPage) {
        this.rid = rid;
        this.pageno = pageno;
        this.numInPage = numInPage;
    }
    public int pageno;
    public int numInPage;
    public String rid = "";

}
