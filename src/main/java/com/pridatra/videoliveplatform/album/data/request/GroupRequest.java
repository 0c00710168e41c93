/*
 * Immutable holder for the three values that RoleFetcher.fetchRole sends to getRole; null
 * arguments are stored as given.
 */
package com.pridatra.videoliveplatform.album.data.request;

public class GroupRequest {

    public GroupRequest(String groupid, String rid, String biz) {
        this.groupId = groupid;
        this.rid = rid;
        this.biz = biz;
    }
    public final String groupId;
    public final String rid;
    public final String biz;
}
