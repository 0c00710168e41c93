/*
 * Immutable roomId, optype and rid triple, with the same three values and types that setRoomAdmin
 * posts.
 */
package com.pridatra.videoliveplatform.voice.data.request;

public class RoomAdminRequest {

    public final String roomId;

    public final int optype;

    public final int rid;

    public RoomAdminRequest(String roomId, int optype, int rid) {
        this.roomId = roomId;
        this.optype = optype;
        this.rid = rid;
    }
}
