/*
 * Immutable roomId, pageNo and pageNum triple, matching getAdminList, which sends them as roomid,
 * pageno and pagenum.
 */
package com.pridatra.videoliveplatform.voice.data.request;

public class RoomPageRequest {

    public final String roomId;

    public final int pageNo;

    public final int pageNum;

    public RoomPageRequest(String roomId, int pageno, int pagenum) {
        this.roomId = roomId;
        this.pageNo = pageno;
        this.pageNum = pagenum;
    }
}
