/*
 * Immutable bundle of roomId, banRid and opType, matching the three fields that forbidSpeak and
 * unforbidSpeak send as roomid, forbid_rid and op_type.
 */
package com.pridatra.videoliveplatform.voice.data.request;

public class ForbidRequest {

    public final String roomId;

    public final int banRid;

    public final int opType;

    public ForbidRequest(String roomId, int banRid, int op_type) {
        this.roomId = roomId;
        this.banRid = banRid;
        this.opType = op_type;
    }
}
