/*
 * Holds the room id, rid and text of one room message; the constructor replaces the empty
 * defaults, including with null.
 */
package com.pridatra.videoliveplatform.voice.data.entity.bean;

public class RoomMessage {

    public String roomId = "";
    public String rid = "";
    public String content = "";

    public RoomMessage(String roomId, String rid, String content) {
        super();
        this.roomId = roomId;
        this.rid = rid;
        this.content = content;
    }
}
