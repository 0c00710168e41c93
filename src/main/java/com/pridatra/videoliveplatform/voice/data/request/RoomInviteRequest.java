/*
 * Immutable roomId, inviteRid and position, matching the arguments of inviteUser, which sends the
 * middle value as rid and the last as pos.
 */
package com.pridatra.videoliveplatform.voice.data.request;

public class RoomInviteRequest {

    public final String roomId;

    public final int inviteRid;

    public final int position;

    public RoomInviteRequest(String roomId, int inviteRid, int position) {
        this.roomId = roomId;
        this.inviteRid = inviteRid;
        this.position = position;
    }
}
