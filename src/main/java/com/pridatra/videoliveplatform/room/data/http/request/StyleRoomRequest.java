/*
 * Pairs a room id with a style type, both stored as given.
 */
package com.pridatra.videoliveplatform.room.data.http.request;

/**
 * 房间播放模式
 */
public class StyleRoomRequest {

    public String roomId;

    public String styleType;

    public StyleRoomRequest(String roomid, String style_type) {
        this.roomId = roomid;
        this.styleType = style_type;
    }
}
