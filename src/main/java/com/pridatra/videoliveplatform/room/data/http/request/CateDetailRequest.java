/*
 * Holds an int host id, a category and an int detail flag, each stored as passed.
 */
package com.pridatra.videoliveplatform.room.data.http.request;

public class CateDetailRequest {

    public int hostId;
    public String cate;
    public int isDetail;

    public CateDetailRequest(int hostid, String cate, int is_detail) {
        this.hostId = hostid;
        this.cate = cate;
        this.isDetail = is_detail;
    }
}
