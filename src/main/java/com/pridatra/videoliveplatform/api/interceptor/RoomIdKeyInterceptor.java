/*
 * Room id interceptor whose key hook returns room_id, so requests get the same field or query
 * parameter as with its parent.
 */
package com.pridatra.videoliveplatform.api.interceptor;

public class RoomIdKeyInterceptor extends RoomIdInterceptor {
    public RoomIdKeyInterceptor(String roomid) {
        super(roomid);
    }

    @Override
    protected String getRoomIdKey() {
        return "room_id";
    }
}
