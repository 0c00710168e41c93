/*
 * Holds member query inputs as public mutable fields. Each of the three constructors fills a
 * different subset, and the rest stay null or 0.
 */
package com.pridatra.videoliveplatform.fleet.data.request;

public class MemberQueryParams {
    public int page;
    public int pageSize;
    public String groupId;
    public String rid;

    public MemberQueryParams(String groupid, String rid) {
        this.groupId = groupid;
        this.rid = rid;
    }

    public MemberQueryParams(String rid){
        this.rid = rid;
    }

    public MemberQueryParams(int page, int pagesize) {
        this.page = page;
        this.pageSize = pagesize;
    }
}
