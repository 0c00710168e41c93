/*
 * Holds a group id and page settings as public mutable fields; the constructor's pagesize argument
 * is stored in pageSize.
 */
package com.pridatra.videoliveplatform.fleet.data.request;

public class ApplyListParams {
    public String groupId;
    public int page;
    public int pageSize;

    public ApplyListParams(String groupId, int page, int pagesize) {
        this.groupId = groupId;
        this.page = page;
        this.pageSize = pagesize;
    }
}
