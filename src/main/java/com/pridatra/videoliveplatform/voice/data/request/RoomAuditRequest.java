/*
 * Immutable roomId, rid and audit string, shaped like the arguments of auditUpper, which sends the
 * string as handleType.
 */
package com.pridatra.videoliveplatform.voice.data.request;

public class RoomAuditRequest {

    public final String roomId;

    public final int rid;

    public final String audit;

    public RoomAuditRequest(String roomId, int rid, String audit) {
        this.roomId = roomId;
        this.rid = rid;
        this.audit = audit;
    }
}
