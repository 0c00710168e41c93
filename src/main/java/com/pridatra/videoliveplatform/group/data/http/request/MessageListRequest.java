/*
 * Immutable rid, offset and limit for paging through messages, matching the list call's query
 * parameters.
 */
package com.pridatra.videoliveplatform.group.data.http.request;

public class MessageListRequest {
    public final int rid;//rid
    public final int offset;//offset
    public final int limit;//limit
    public MessageListRequest(int rid, int offset, int limit) {
        this.rid = rid;
        this.offset = offset;
        this.limit = limit;
    }
}
