/*
 * Holds page settings with group and rid strings for a paged query, all four set by its single
 * constructor.
 */
package com.pridatra.videoliveplatform.fleet.data.request;

public class RoomMemberParams {
    public int page;
    public int pageSize;
    public String groupId;
    public String rid;

    public RoomMemberParams(int page, int pagesize, String groupid, String rid) {
        this.page = page;
        this.pageSize = pagesize;
        this.groupId = groupid;
        this.rid = rid;
    }
}
