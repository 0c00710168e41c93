/*
 * Holds an app id, a room id and paging values; the constructor receives them as id, rid, pageno
 * and pagenum.
 */
package com.pridatra.videoliveplatform.room.data.http.request;

public class PagedRoomRequest {

    public String appId = "";
    public String roomId = "";
    public int pageNo;
    public int pageNum;

    public PagedRoomRequest(String id, String rid, int pageno, int pagenum) {
        this.appId = id;
        this.roomId = rid;
        this.pageNo = pageno;
        this.pageNum = pagenum;
    }
}
